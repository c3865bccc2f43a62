package com.wj.ktutils.db

/**
 * 标注某个构造器作为 Class Parser 的默认构造器
 */
@Target(AnnotationTarget.CONSTRUCTOR)
@Retention(AnnotationRetention.RUNTIME)
annotation class ClassParserConstructor
