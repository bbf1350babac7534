/*
 * Pairs the article detail screen with its presenter: the presenter fetches content, opens links
 * in a WebView and toggles bookmarks, then reports back through the view's loading, result, cover,
 * title, bookmark and error callbacks.
 */
package com.yu.yunews.presenter.contract;

import android.webkit.WebView;

import com.yu.yunews.base.BasePresenter;
import com.yu.yunews.base.BaseView;

public class DetailContract {

    public interface View extends BaseView<Presenter> {

        void showLoading();

        void stopLoading();

        void showLoadingError();

        void showResult(String content);

        void setTitle(String title);

        void showCover(String url);

        void showResultWithoutBody(String url);

        void setBookmarkState(boolean isBookmark);

        void showBookmarkState(boolean isSuccess);

        void showBrowserNotFoundError();

        void setImageMode(boolean explicit);
    }

    public interface Presenter extends BasePresenter {

        void requestData();

        void openUrl(WebView view, String url);

        void bookmark();
    }
}
