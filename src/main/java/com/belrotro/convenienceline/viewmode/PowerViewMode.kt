/*
 * Sets up a paging pipeline whose source never returns data. Every load yields an error wrapping a
 * `Resources.NotFoundException`, so anything collecting `cars` sees only the error state and no
 * items. The `CarApi` instance is passed to each new source the `Pager` factory creates.
 */
package com.belrotro.convenienceline.viewmode

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.belrotro.convenienceline.api.CarApi

class PowerViewMode : ViewModel() {

    val cars = Pager(

            // Configure how data is loaded by passing additional properties to
            // PagingConfig, such as prefetchDistance.
            PagingConfig(pageSize = 10, prefetchDistance = 3, enablePlaceholders = false)
    ) {
        PowerPagingSource<String>(CarApi.get())
    }

    inner class PowerPagingSource<T : Any>(private val api: CarApi) : PagingSource<Int, T>() {


        /**
         * A null key makes a refresh start again from the initial load, which fails in the same
         * way.
         */
        override fun getRefreshKey(state: PagingState<Int, T>): Int? = null

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {

            try {
                return LoadResult.Error(Resources.NotFoundException("未开发"))
            } catch (e: Exception) {
                //返回异常
                return LoadResult.Error(e)
            }
        }

    }
}
