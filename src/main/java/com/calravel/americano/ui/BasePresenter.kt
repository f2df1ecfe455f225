package com.calravel.americano.ui

/**
 * Base presenter that keeps a reference to the attached [MvpView], available to subclasses
 * through [mvpView].
 */
abstract class BasePresenter<V : MvpView> {

    /**
     * Reading this before attachView throws UninitializedPropertyAccessException.
     */
    lateinit var mvpView: V

    fun attachView(view: V) {
        mvpView = view
    }

    open fun onStop(isFinishing: Boolean) {

    }

    open fun onDetach() {}
}
