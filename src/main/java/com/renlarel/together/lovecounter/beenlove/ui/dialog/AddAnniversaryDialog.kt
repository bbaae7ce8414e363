/*
 * Creates a new anniversary day or edits the one passed in, with an optional reminder time picked
 * from a list. bindData builds the time list first, then wires the listeners, then fills the
 * fields, so setData and initPreviousTimeReminder can rely on the adapter already existing. Save
 * checks the name, converts the shown date to the save format and writes through
 * App.sqliteConnect. Success callbacks run on the hanUi handler, where events are posted,
 * reminders are reloaded and the dialog is dismissed; failures only show a toast and leave the
 * dialog open.
 */
package com.renlarel.together.lovecounter.beenlove.ui.dialog

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.adapter.BaseAdapter
import com.base.extends_.makeTransition
import com.base.extends_.gone
import com.base.extends_.visible
import com.base.helper.hanUi
import com.base.helper.post
import com.base.helper.showToast
import com.base.mvp.BaseDialog
import com.renlarel.together.lovecounter.beenlove.App
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.analytics.logSimpleEvent
import com.renlarel.together.lovecounter.beenlove.const_.DEFAULT_SELECTION_TIME_REMINDER
import com.renlarel.together.lovecounter.beenlove.const_.arrTimeAnni
import com.renlarel.together.lovecounter.beenlove.const_.copy
import com.renlarel.together.lovecounter.beenlove.entity.AnniversaryDay
import com.renlarel.together.lovecounter.beenlove.entity.Time
import com.renlarel.together.lovecounter.beenlove.event.OnActionShowAds
import com.renlarel.together.lovecounter.beenlove.sqlite.SqliteConnect
import com.renlarel.together.lovecounter.beenlove.ui.dialog.adapter.TimeAdapter
import com.renlarel.together.lovecounter.beenlove.usercase.ReminderUseCaseImpl
import com.renlarel.together.lovecounter.beenlove.utils.OnDateListener
import com.renlarel.together.lovecounter.beenlove.utils.calResultAnniversary
import com.renlarel.together.lovecounter.beenlove.utils.checkReminderDay
import com.renlarel.together.lovecounter.beenlove.utils.formatDatePreview
import com.renlarel.together.lovecounter.beenlove.utils.getCurrentDate
import com.renlarel.together.lovecounter.beenlove.utils.getDateAnniversaryDaySave
import com.renlarel.together.lovecounter.beenlove.utils.pickDate
import com.renlarel.together.lovecounter.beenlove.utils.revertDatePreviewToSave
import com.renlarel.together.lovecounter.beenlove.view.IEdit
import com.renlarel.together.lovecounter.beenlove.view.IText
import com.renlarel.together.lovecounter.beenlove.view.Switch

/**
 * A null item means add mode; a non-null item means edit mode, and that same instance is changed
 * in place when saving.
 */
class AddAnniversaryDialog(context: Context, val item : AnniversaryDay? = null) : BaseDialog(context, R.style.style_dialog_80) {
    /**
     * Assigned in initListTime and read by the item click, initPreviousTimeReminder and the save
     * click, so initListTime must run before any of them.
     */
    lateinit var adapter: TimeAdapter
    override fun getLayoutId() = R.layout.dialog_add_anni

    override fun bindData() {
        initListTime()
        listener()
        setData()
    }

    private fun setData(){
        if(item != null){
            findViewById<IText>(R.id.tv_change_state).text = context.getString(R.string.change)
            findViewById<IEdit>(R.id.edt_name).setText(item.name)
            // The field shows the item's computed resultCal day in preview format rather than its
            // stored date, so save parses this displayed text back.
            findViewById<IText>(R.id.tv_date).text = formatDatePreview(item.resultCal.day)
        }else{
            findViewById<IText>(R.id.tv_date).hint = getCurrentDate(true)
        }

        // With no item this passes reminder 0 and time -1, which takes the default selection
        // branch.
        initPreviousTimeReminder(item?.reminder ?: 0, item?.time ?: -1)
    }

    private fun initListTime() {
        // Choosing a time is accepted only when checkReminderDay allows it for the chosen date;
        // otherwise the selection is left unchanged and a toast explains why.
        adapter = TimeAdapter(arrTimeAnni.copy(), object : BaseAdapter.OnItemListener {
            override fun onItemClick(view: View, position: Int) {
                // The next occurrence of the chosen day is checked; an empty text means only the
                // hint is showing, so today's date is used.
                val sDateChooser = findViewById<IText>(R.id.tv_date).text.toString()
                if (checkReminderDay(
                        adapter.list[position],
                        calResultAnniversary(sDateChooser.getDateAnniversaryDaySave()).day
                    )
                ) {
                    adapter.changeSelectedPosition(position)
                } else {
                    showToast(context.getString(R.string.error_select_reminder))
                }

            }
        })
        findViewById<RecyclerView>(R.id.re_list_time).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.re_list_time).adapter = adapter
    }

    private fun listener() {
        // Tapping the surrounding frame flips the switch the same way the switch's own click does,
        // so both paths reach the checked-change listener below.
        findViewById<FrameLayout>(R.id.fr_change_status_reminder).setOnClickListener {
            findViewById<Switch>(R.id.sw_reminder).isChecked =
                !findViewById<Switch>(R.id.sw_reminder).isChecked
        }

        findViewById<Switch>(R.id.sw_reminder).setOnClickListener {
            findViewById<Switch>(R.id.sw_reminder).isChecked =
                !findViewById<Switch>(R.id.sw_reminder).isChecked
        }

        // The time list is visible only while reminders are enabled, and the transition is started
        // before the visibility changes.
        findViewById<Switch>(R.id.sw_reminder).setOnCheckedChangeListener { isCheck ->
            findViewById<RecyclerView>(R.id.re_list_time).makeTransition()
            if (isCheck)
                findViewById<RecyclerView>(R.id.re_list_time).visible()
            else
                findViewById<RecyclerView>(R.id.re_list_time).gone()
        }

        findViewById<IText>(R.id.tv_date).setOnClickListener {
            pickDate()
        }

        findViewById<CardView>(R.id.cad_cancel).setOnClickListener {
            dismiss()
        }

        // The selected time may be null, and save treats null as no reminder.
        findViewById<CardView>(R.id.cad_change).setOnClickListener {
            save(
                item,
                findViewById<IEdit>(R.id.edt_name).text.toString(),
                findViewById<IText>(R.id.tv_date).text.toString(),
                findViewById<Switch>(R.id.sw_reminder).isChecked,
                adapter.getSelectedItem()
            )
        }
    }

    private fun pickDate() {
        // The dialog's context wraps its activity in a theme; returns silently when the dialog is
        // not hosted by a FragmentActivity.
        val host = (context as? ContextWrapper)?.baseContext as? FragmentActivity ?: return
        val manager = host.supportFragmentManager
        // The shown date (or, while only the hint shows, today's) is in preview format, so it is
        // converted back to the save format before being given to the picker.
        manager.pickDate(findViewById<IText>(R.id.tv_date).text.toString().ifEmpty { getCurrentDate(true) }.revertDatePreviewToSave(),object : OnDateListener{
            override fun onDateSelected(newDate: String) {
                findViewById<IText>(R.id.tv_date).text = newDate
            }
        },true)
    }


    private fun save(
        currentItem: AnniversaryDay?,
        sName: String,
        sDate: String,
        isEnableReminder: Boolean,
        sTime: Time?
    ) {
        if (sName.isEmpty()) {
            showToast(context.getString(R.string.error_empty))
            return
        }
        var date = sDate.getDateAnniversaryDaySave()
        // -1 marks "no reminder time". For example, with the switch on and nothing selected, time
        // is -1, and reminder is then stored as 0.
        var time: Int = if (isEnableReminder && sTime != null) sTime.value else -1

        if (currentItem != null) {
            currentItem.name = sName
            currentItem.date = date
            currentItem.time = time
            // Reminder is 1 only when the switch is on and a real time exists, so the reminder
            // flag and the time can't disagree.
            currentItem.reminder = if (isEnableReminder && time != -1) 1 else 0
            // Called after all fields are assigned, so it works from the new date and time.
            currentItem.initResultCal()

            App.sqliteConnect.editAnniversaryDay(currentItem,object : SqliteConnect.OnQueryResult{
                override fun onSuccess(id: Long) {
                    // The database callback hands its work to hanUi, and every view update, event
                    // post and dismiss happens inside that posted block.
                    hanUi.post {
                        // The edit path posts the mutated item itself and posts the ads event with
                        // no argument, whereas the add path passes true.
                        post(EventAnniversary(currentItem))
                        post(OnActionShowAds())
                        onReminderChange()
                        dismiss()
                    }
                }

                override fun onError() {
                    hanUi.post {
                        showToast(context.getString(R.string.error_save))
                    }
                }

            })



        } else {
            // The new row is built with id -1. The id given to onSuccess is ignored; the inserted
            // row is read back with getLastAnniversary instead.
            App.sqliteConnect.addAnniversaryDay(AnniversaryDay(-1, sName, date, if (isEnableReminder && time != -1) 1 else 0, time),object : SqliteConnect.OnQueryResult{
                override fun onSuccess(id: Long) {
                    hanUi.post {
                        App.sqliteConnect.getLastAnniversary().let {
                            // If the row can't be read back, an error toast is shown and the
                            // dialog stays open even though the insert reported success.
                            if (it != null) {
                                post(EventAnniversary(it))
                                post(OnActionShowAds(true))
                                onReminderChange()
                                logSimpleEvent("add_new_anniversary_day")
                                dismiss()
                            } else
                                showToast(context.getString(R.string.error_save))
                        }
                    }
                }

                override fun onError() {
                    hanUi.post {
                        showToast(context.getString(R.string.error_save))
                    }
                }

            })

        }
    }

    /**
     * Runs after every successful save, whether adding or editing, so scheduled reminders follow
     * the new data.
     */
    private fun onReminderChange() {
        ReminderUseCaseImpl().loadReminderDay(context)
    }

    private fun initPreviousTimeReminder(reminder: Int, time: Int) {
        // Only reminder == 1 turns the switch on and shows the list. The search selects the first
        // entry whose value equals the saved time and stops there; if none matches, the adapter's
        // current selection is kept.
        if (reminder == 1) {
            findViewById<Switch>(R.id.sw_reminder).isChecked = true
            findViewById<RecyclerView>(R.id.re_list_time).visible()
            adapter.list.apply {
                forEachIndexed { index, s ->
                    if (time == s.value) {
                        adapter.changeSelectedPosition(index)
                        return@apply
                    }
                }
            }
        } else {
            // With reminders off, only the default time is preselected; the switch and the list
            // visibility are left as the layout sets them.
            adapter.changeSelectedPosition(DEFAULT_SELECTION_TIME_REMINDER)
        }
    }

}
