/*
 * Shows a course description in a web view. The description is stored by callBack and read once in
 * afterViews, so it has to arrive before the views are bound. An empty description shows a
 * placeholder message. A value starting with "http" is loaded as a URL when the network is up, and
 * a notice is shown otherwise. Any other text is rendered as inline HTML. The zoom level is chosen
 * from the screen density before any content is loaded.
 */
package com.taldero.mobile.teacher.fragment;

import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;

import com.taldero.common.util.NetworkUtil;
import com.taldero.common.util.StringUtil;
import com.taldero.mobile.BaseFragment;
import com.taldero.mobile.R;
import com.taldero.mobile.freelistening.activity.FreeCourseDetailActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_teacher_introduce)
public class TeacherIntroduceFragment extends BaseFragment implements FreeCourseDetailActivity.OnIntriduceCallBack {
    @ViewById(R.id.webview_introduce)
    protected WebView webview_introduce;

    /**
     * The MIME type and encoding used for every inline HTML load below.
     */
    private static final String mimeType = "text/html";
    private static final String encoding = "utf-8";
    private WebSettings.ZoomDensity zoomDensity;
    private String description;

    @AfterViews
    public void afterViews() {
        // The zoom is set first, so it applies to whichever branch loads content.
        adaptScreen();
        if (StringUtil.isEmpty(description)) {
            // An empty base URL and history URL are passed, so inline text gets no page address.
            webview_introduce.loadDataWithBaseURL("", "暂无课程简介", mimeType, encoding, "");
        } else {
            // The prefix check also matches "https" addresses.
            if (description.startsWith("http")) {
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    // These settings are applied only on the URL path. Inline HTML is rendered
                    // with the web view's default settings.
                    initWebSetting();
                    webview_introduce.loadUrl(description);
                } else {
                    webview_introduce.loadDataWithBaseURL("", "网络不可用 请检查网络连接", mimeType, encoding, "");
                }
            } else {
                webview_introduce.loadDataWithBaseURL("", description, mimeType, encoding, "");
            }
        }
    }
    
    public void initWebSetting() {
        // Focus is requested so the page can take key and touch input right away.
        webview_introduce.requestFocus();
        WebSettings mWebSettings = webview_introduce.getSettings();
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置是否保存表单数据
        mWebSettings.setSaveFormData(false); 
        //启用Java Script脚本
        mWebSettings.setJavaScriptEnabled(true); 
        //允许JavaScript自动打开窗口
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);  
        // WebSettings.LOAD_NO_CACHE：不从缓存加载，仅从网络获取  
        // WebSettings.LOAD_CACHE_ELSE_NETWORK：如果缓存可用加载缓存，否则从网络加载  
        // WebSettings.LOAD_DEFAULT：根据cache-control决定是否从网络加载  
        // WebSettings.LOAD_CACHE_ONLY：不从网络获取，仅从缓存加载
        mWebSettings.setAppCacheEnabled(true);  
        // Cache first: a cached copy is shown even if the server has a newer one, and the network
        // is used only when nothing is cached.
        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 8 * 1024 * 1024 = 8,388,608 bytes, an 8 MB limit for the application cache.
        mWebSettings.setAppCacheMaxSize(8*1024*1024);  

        // 设置是否支持多窗口  
        mWebSettings.setSupportMultipleWindows(true);  
        // With a wide viewport and overview mode together, the page is laid out at its own width
        // and then zoomed out to fit the screen.
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);  
        // 设置是否允许访问文件
        mWebSettings.setAllowFileAccess(true);
        
        mWebSettings.setLightTouchEnabled(true);
        
        // 启用DOM存储
        mWebSettings.setDomStorageEnabled(true);  
        // 设置字符编码  
        mWebSettings.setDefaultTextEncodingName("gbk");  
            
    }
    /**
     * Low dpi maps to CLOSE and high dpi to FAR. Any other density, such as xhdpi, stays MEDIUM.
     * The level is given to the web view as its default zoom.
     */
    public void adaptScreen() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenDensity = metrics.densityDpi;
        zoomDensity = ZoomDensity.MEDIUM;
        switch (screenDensity) {
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = ZoomDensity.FAR;
                break;
        }
        // The chosen level is written to the web view's settings as its default zoom.
        webview_introduce.getSettings().setDefaultZoom(zoomDensity);
    }

    @Override
    public void callBack(String desc) {
        // Only stores the text. Nothing is reloaded here, so text passed after afterViews shows
        // only when the views are bound again.
        this.description = desc;
    }
}
