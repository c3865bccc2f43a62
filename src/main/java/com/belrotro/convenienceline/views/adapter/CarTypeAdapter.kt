/*
 * Shows car types as a single-choice list. A tap stores the tapped position and redraws both the
 * old and the new row. Each bind picks the icon by carType and uses the highlighted background
 * only for the selected row. getSelectData reads the current choice back, or returns null when no
 * valid position is selected.
 */
package com.belrotro.convenienceline.views.adapter

import android.view.View
import com.belrotro.convenienceline.R
import com.belrotro.convenienceline.base.BaseAdapter
import com.belrotro.convenienceline.model.CarTypeBean
import kotlinx.android.synthetic.main.adapter_car_type.view.*

class CarTypeAdapter : BaseAdapter<CarTypeBean>(), BaseAdapter.OnItemClickListener<CarTypeBean> {

    // -1 means nothing is selected. This is a position rather than an item, and nothing in this
    // class resets it when the data changes.
    private var selectPosition: Int = -1

    init {
        setOnItemClickListener(this)
    }

    fun getSelectData(): CarTypeBean? {
        // The upper bound also covers a stored position that now lies past the end because the
        // list has shrunk.
        return if (selectPosition > -1 && selectPosition < itemCount) getData()[selectPosition] else null
    }

    override fun onBindView(view: View, position: Int, data: CarTypeBean) {
        view.title.text = data.introduction
        // carType values "1" to "3" get their matching icon and selected background, and any other
        // value falls back to the 0 set.
        when(data.carType) {
            "1" -> {
                view.car_icon.setImageResource(R.drawable.ic_car1)
                view.car_bg.setImageResource(if (selectPosition == position) R.drawable.ic_car_bg1 else R.drawable.shape_car_type_normal)
            }
            "2" -> {
                view.car_icon.setImageResource(R.drawable.ic_car2)
                view.car_bg.setImageResource(if (selectPosition == position) R.drawable.ic_car_bg2 else R.drawable.shape_car_type_normal)
            }
            "3" -> {
                view.car_icon.setImageResource(R.drawable.ic_car3)
                view.car_bg.setImageResource(if (selectPosition == position) R.drawable.ic_car_bg3 else R.drawable.shape_car_type_normal)
            }
            else -> {
                view.car_icon.setImageResource(R.drawable.ic_car0)
                view.car_bg.setImageResource(if (selectPosition == position) R.drawable.ic_car_bg0 else R.drawable.shape_car_type_normal)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.adapter_car_type

    override fun onItemClick(adapter: BaseAdapter<*>, position: Int, data: CarTypeBean) {
        // Tapping the row that is already selected does nothing, so a selection cannot be cleared
        // by tapping.
        if (selectPosition != position) {
            val old = selectPosition
            selectPosition = position
            // Both rows are rebound so that the old one loses the highlight and the new one gains
            // it.
            notifyItemChanged(old)
            notifyItemChanged(selectPosition)
        }
    }
}
