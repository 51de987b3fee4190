/*
 * Lifecycle calls a page forwards to its delegate: views are set up in onCreateView or onCreate
 * and released in onDestroy.
 */
package com.brivania.platform.oversea.base.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IFYPageDelegate {

    View onCreateView(LayoutInflater inflater, ViewGroup container,   Bundle savedInstanceState) ;

    void onCreate(Bundle savedInstanceState);

    void onDestroyView() ;

    void onDestroy() ;
}
