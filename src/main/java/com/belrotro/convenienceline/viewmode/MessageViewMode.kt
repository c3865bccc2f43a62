/*
 * Provides a paged list of messages for the logged-in user from `CarApi`, 10 per page with a
 * prefetch distance of 3. Each paging source owns its own request object and sets the page number
 * on it before every call. `getBodyOrError` converts the response, and exceptions come back as
 * error results.
 */
package com.belrotro.convenienceline.viewmode

import androidx.lifecycle.ViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.belrotro.convenienceline.api.CarApi
import com.belrotro.convenienceline.model.MessageBean
import com.belrotro.convenienceline.model.RequestMessageBean
import com.belrotro.convenienceline.model.dao.APPDb
import com.belrotro.convenienceline.utils.getBodyOrError

class MessageViewMode : ViewModel() {

    val messages: Pager<Int, MessageBean> = Pager(

            // Configure how data is loaded by passing additional properties to
            // PagingConfig, such as prefetchDistance.
            PagingConfig(pageSize = 10, prefetchDistance = 3, enablePlaceholders = false)
    ) {
        MessagePagingSource<MessageBean>()
    }

    inner class MessagePagingSource<T : Any> : PagingSource<Int, T>() {

        /**
         * The user id is read from `APPDb.loginUser` once, when this source is created. A change
         * of login is seen only after a refresh builds a new source, and with no logged-in user
         * the id is null.
         */
        private val bean = RequestMessageBean(APPDb.loginUser?.userId, 1)
        override fun getRefreshKey(state: PagingState<Int, T>): Int? = null

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {

            try {

                // The first load and every refresh arrive with a null key and request page 1.
                // Later loads use the key taken from the previous page's result.
                bean.pageNum = params.key ?: 1

                val response = CarApi.get().message(bean)

                return getBodyOrError(bean.pageNum, response) as LoadResult<Int, T>
            } catch (e: Exception) {
                //返回异常
                return LoadResult.Error(e)
            }
        }

    }
}
