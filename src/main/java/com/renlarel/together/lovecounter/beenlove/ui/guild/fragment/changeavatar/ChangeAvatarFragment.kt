/*
 * Collects a nickname, birthday, gender and avatar during the guide flow and hands them to the
 * presenter. render asks the presenter to load defaults for the first or second user, and the
 * presenter writes the title and gender back through changeTitle and changeGender. An avatar click
 * starts CropActivity, whose result returns through onActivityResult to updateAvatar. The next
 * button validates the fields, saves through the presenter and only then moves GuideActivity
 * forward.
 */
package com.renlarel.together.lovecounter.beenlove.ui.guild.fragment.changeavatar

import android.app.Activity
import androidx.fragment.app.FragmentManager
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import com.base.extends_.load
import com.base.helper.showToast
import com.base.mvp.BaseFragment
import com.renlarel.together.lovecounter.beenlove.R
import com.renlarel.together.lovecounter.beenlove.const_.Gender
import com.renlarel.together.lovecounter.beenlove.const_.REQ_CHANGE_AVATAR
import com.renlarel.together.lovecounter.beenlove.ui.crop.CropActivity
import com.renlarel.together.lovecounter.beenlove.ui.guild.GuideActivity
import com.renlarel.together.lovecounter.beenlove.ui.main.feature.main.dialog.ChangeGenderDialog
import com.renlarel.together.lovecounter.beenlove.utils.OnDateListener
import com.renlarel.together.lovecounter.beenlove.utils.checkValidate
import com.renlarel.together.lovecounter.beenlove.utils.pickDate
import com.renlarel.together.lovecounter.beenlove.utils.revertDatePreviewToSave
import com.renlarel.together.lovecounter.beenlove.view.IEdit
import com.renlarel.together.lovecounter.beenlove.view.IText
import java.util.Calendar

class ChangeAvatarFragment : BaseFragment<ChangeAvatarContract.View, ChangeAvatarContract.Presenter>(),
    ChangeAvatarContract.View {
    companion object {
        const val EXTRAS_IS_FIRST_USER = "extrasGender"

        /**
         * Passes the first-user flag in the arguments bundle, so it survives the system recreating
         * the fragment.
         */
        fun newInstance(isFirstUser: Boolean): ChangeAvatarFragment {
            val fragment = ChangeAvatarFragment()
            val bundle = Bundle()
            bundle.putBoolean(EXTRAS_IS_FIRST_USER, isFirstUser)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun layoutID(): Int = R.layout.fragment_change_avatar

    override fun render() {
        // Null arguments fall back to the first user, but a bundle that lacks the key yields
        // false.
        mPresenter.loadData(arguments?.getBoolean(EXTRAS_IS_FIRST_USER) ?: true)
    }

    override fun listener() {
        // The keyboard's next action on the nickname opens the date picker instead of moving
        // focus. Returning true consumes every editor action.
        mRoot.findViewById<IEdit>(R.id.edt_nickname).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                pickDate()
            }
            true
        }

        mRoot.findViewById<LinearLayout>(R.id.ll_change_avatar).setOnClickListener {
            CropActivity.startPickAvatar(this, mPresenter.getGender())
        }

        // The date field opens the picker on touch release instead of taking typed text. Returning
        // true consumes all touches, so the view's own touch handling never runs.
        mRoot.findViewById<IText>(R.id.tv_date).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                pickDate()
            }
            true
        }

        mRoot.findViewById<IText>(R.id.tv_gender).setOnClickListener {
            mPresenter.handleChangeGenderClicked()
        }

        mRoot.findViewById<CardView>(R.id.rp_next).setOnClickListener {
            val name = mRoot.findViewById<IEdit>(R.id.edt_nickname).text.toString()
            val date = mRoot.findViewById<IText>(R.id.tv_date).text.toString()
            // An empty nickname or date stops here with a toast. A filled date must also pass
            // checkValidate before anything is saved.
            if (name.isEmpty() || date.isEmpty()) {
                showToast(getString(R.string.error_empty))

            } else {
                if (!checkValidate(date)) {
                    showToast(getString(R.string.error_date))
                    return@setOnClickListener
                }
                // saveUser stores the profile before nextStep, so the guide advances only after
                // the write.
                mPresenter.saveUser(name, date)
                (activity as GuideActivity).nextStep()
            }
        }

        mRoot.findViewById<FrameLayout>(R.id.rp_skip).setOnClickListener {
            (activity as GuideActivity).skipClicked()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A null intent is ignored outright, so a failed pick that returns no intent shows no
        // message.
        if (data == null)
            return

        // Result of the avatar picker started from CropActivity
        if (requestCode == REQ_CHANGE_AVATAR) {
            if (resultCode == Activity.RESULT_OK) {
                // The cropped image path arrives under extrasData. It is shown in the avatar view
                // and also stored on the user through the presenter.
                val filePath = data.getStringExtra("extrasData")
                mRoot.findViewById<ImageView>(R.id.im_avatar).load(filePath)
                mPresenter.updateAvatar(filePath)
            } else if (data.hasExtra("extrasMessage")) {
                val message = data.getStringExtra("extrasMessage")
                showToast(message)
            }
        }
    }

    override fun initPresenter(): ChangeAvatarContract.Presenter = ChangeAvatarPresenterImpl()

    override fun showChangeGenderDialog(genderOrdinal: Int) {
        // The dialog opens on the current gender's ordinal. A new pick goes to the presenter,
        // which updates its state and the gender text.
        val dialog = ChangeGenderDialog(requireContext(), genderOrdinal, object : ChangeGenderDialog.Callback {
            override fun onGenderChange(gender: Gender) {
                mPresenter.changeGender(gender)
            }
        })
        dialog.show()
    }

    private fun pickDate() {
        // The activity's AndroidX fragment manager, which the date picker shows in.
        val fm: FragmentManager? = requireActivity().supportFragmentManager
        if (fm != null) {
            pickDate(
                fm,
                mRoot.findViewById<IText>(R.id.tv_date).text.toString().ifEmpty { null }?.revertDatePreviewToSave(),
                object : OnDateListener {
                    override fun onDateSelected(newDate: String) {
                        mRoot.findViewById<IText>(R.id.tv_date).setText(newDate)
                    }
                },
                true,
                null,
                Calendar.getInstance()
            )
        }
    }

    override fun changeTitle(title: String) {
        mRoot.findViewById<IText>(R.id.tv_title).setText(title)
    }

    override fun changeGender(gender: String) {
        mRoot.findViewById<IText>(R.id.tv_gender).setText(gender)
    }
}
