/*
 * Marker interface with no members; BasePresenter accepts only views implementing it.
 */
package com.calravel.americano.ui

interface MvpView
