/*
 * Adds onCancel to the finish callback, so implementers must supply both methods.
 */
package com.base.permission.inteface;

public interface IPermRequestCallBackExt extends IPermRequestCallBack {

    void onCancel();
}
