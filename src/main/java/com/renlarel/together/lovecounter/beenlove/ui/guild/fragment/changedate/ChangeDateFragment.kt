/*
 * Shows month, day and year number pickers, a day-count label and next and skip buttons. Any
 * picker change sends all three current values to the presenter, which answers by capping and
 * correcting the day picker and updating the count. Next saves the date and passes the same string
 * to the host activity; skip only notifies the host. Both buttons cast the host to GuideActivity,
 * so the fragment must live in one.
 */
package com.renlarel.together.lovecounter.beenlove.ui.guild.fragment.changedate

import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import com.base.mvp.BaseFragment
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.ui.guild.GuideActivity
import com.renlarel.together.lovecounter.beenlove.view.IText
import com.travijuu.numberpicker.library.Enums.ActionEnum
import com.travijuu.numberpicker.library.Interface.ValueChangedListener
import com.travijuu.numberpicker.library.NumberPicker

class ChangeDateFragment : BaseFragment<ChangeDateContract.View, ChangeDateContract.Presenter>(),
    ChangeDateContract.View, ValueChangedListener {
    companion object {
        fun newInstance() = ChangeDateFragment()
    }

    override fun layoutID(): Int {
        return R.layout.fragment_change_date
    }

    override fun initPresenter(): ChangeDateContract.Presenter {
        return ChangeDatePresenterImpl()
    }

    override fun render() {
        mPresenter.loadCurrentDay()
    }

    override fun listener() {
        mRoot.findViewById<NumberPicker>(R.id.num_d)
            .setValueChangedListener(this)
        mRoot.findViewById<NumberPicker>(R.id.num_m)
            .setValueChangedListener(this)
        mRoot.findViewById<NumberPicker>(R.id.num_y)
            .setValueChangedListener(this)
        mRoot.findViewById<CardView>(R.id.rp_next).setOnClickListener {
            val month = mRoot.findViewById<NumberPicker>(R.id.num_m).value
            val day = mRoot.findViewById<NumberPicker>(R.id.num_d).value
            val year = mRoot.findViewById<NumberPicker>(R.id.num_y).value
            // Month is the one-based picker value, giving the unpadded form loadCurrentDay also
            // builds, e.g. 2/14/2020.
            val date = "$month/$day/$year"
            mPresenter.saveDay(date)
            (activity as GuideActivity).finishStep(date)
        }
        mRoot.findViewById<FrameLayout>(R.id.rp_skip).setOnClickListener {
            (activity as GuideActivity).skipClicked()
        }
    }

    override fun renderCurrentDay(month: Int, day: Int, year: Int) {
        mRoot.findViewById<NumberPicker>(R.id.num_m).value = month
        mRoot.findViewById<NumberPicker>(R.id.num_d).value = day
        mRoot.findViewById<NumberPicker>(R.id.num_y).value = year
    }

    /**
     * The changed value and action are ignored; all three pickers are reread, so the presenter
     * always gets the full date whichever picker moved.
     */
    override fun valueChanged(value: Int, action: ActionEnum?) {
        mPresenter.handleDateChange(
            month = mRoot.findViewById<NumberPicker>(R.id.num_m).value,
            day = mRoot.findViewById<NumberPicker>(R.id.num_d).value,
            year = mRoot.findViewById<NumberPicker>(R.id.num_y).value
        )
    }

    /**
     * Receives either the length of the picked month or the smaller cap the presenter chose, so
     * the day picker cannot go past it.
     */
    override fun changeMaxDay(max: Int) {
        mRoot.findViewById<NumberPicker>(R.id.num_d).max = max
    }

    override fun renderDay(dayOfMonth: Int) {
        mRoot.findViewById<NumberPicker>(R.id.num_d).value = dayOfMonth
    }

    override fun renderCountDay(countDay: String) {
        mRoot.findViewById<IText>(R.id.tv_count_day).setText(countDay)
    }

}
