/*
 * Lets a presenter show toasts and show or hide a loading indicator.
 */
package com.service.cmsh.base;

public interface IBaseView {
    void showToast(String content);

    void showLoading(String content);

    void hideLoading();
}
