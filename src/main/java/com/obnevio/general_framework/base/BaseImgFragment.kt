/*
 * Base for fragments that inflate a subclass-chosen layout and then run the subclass setup hooks
 * in a fixed order. It caches the host activity when attached, and each subclass must also supply
 * three upload result callbacks.
 */
package com.obnevio.general_framework.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel

/**
 * Inflates getLayoutResId() and, once the view exists, calls initImmersionBar, initView and initData.
 */
abstract class BaseImgFragment<VM : ViewModel, VB : ViewDataBinding> : Fragment() {
    /**
     * Assigned in onAttach, so reading it before the fragment is attached throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var _mActivity: FragmentActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        _mActivity = requireActivity()
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view itself; the
     * container still supplies layout params.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initImmersionBar()
        initView(savedInstanceState)
        initData()
    }

    protected abstract fun getLayoutResId(): Int

    protected open fun initImmersionBar() {}

    protected abstract fun initView(savedInstanceState: Bundle?)

    protected abstract fun initData()

    abstract fun uploadOssSuccess(callback: Int, msg: String, path: String)

    abstract fun uploadOssResult(callback: Int, msg: String, path: MutableList<String>?)

    abstract fun uploadOssRecoderSuccess(callback: Int, msg: String, path: String)
}
