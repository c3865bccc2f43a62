/*
 * Provides a paged list of recommended providers loaded from `CarApi`, 10 per page with a prefetch
 * distance of 3. Every load writes its page number into the single shared `requestBean` before
 * calling `recommendProviderList`. `getBodyOrError` then turns the response into the page result.
 * Any exception becomes an error result instead of crashing the collector.
 */
package com.belrotro.convenienceline.viewmode

import androidx.lifecycle.ViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.belrotro.convenienceline.api.CarApi
import com.belrotro.convenienceline.model.RecommendProviderBean
import com.belrotro.convenienceline.model.RequestRecommendBean
import com.belrotro.convenienceline.utils.getBodyOrError

class CarViewMode : ViewModel() {

    /**
     * One request object is shared by every paging source this `Pager` creates. Loads change only
     * its `pageNum`.
     */
    val requestBean = RequestRecommendBean(0.0, 0.0, 1)

    val cars =  Pager(
            // Configure how data is loaded by passing additional properties to
            // PagingConfig, such as prefetchDistance.
            PagingConfig(pageSize = 10, prefetchDistance = 3, enablePlaceholders = false)
    ) {
        CarPagingSource<RecommendProviderBean>()
    }


    inner class CarPagingSource<T : Any> : PagingSource<Int, T>() {


        /**
         * A null refresh key makes each refresh start again from the initial load, which the
         * null-key fallback below maps to page 1.
         */
        override fun getRefreshKey(state: PagingState<Int, T>): Int? = null

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {

            try {
                requestBean.pageNum = params.key ?: 1
                val response = CarApi.get().recommendProviderList(requestBean)
                return getBodyOrError(requestBean.pageNum, response) as LoadResult<Int, T>
            } catch (e: Exception) {
                //返回异常
                return LoadResult.Error(e)
            }
        }

    }
}
