/*
 * Fragment that fetches one explanatory article by its "id" argument and shows its HTML in a
 * WebView under a top bar. Arguments are read in onCreate, views are built in onCreateView, and
 * the request starts in onActivityCreated, so the top bar exists before the first title update.
 * The title reads a loading text while the request runs, then the article title on success or a
 * failure text on error; on completion a non-null "title" argument replaces it. The back button
 * hands control to the hosting NoteActivity.
 */
package com.mx.norlario.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.mx.norlario.R;
import com.mx.norlario.base.BaseFragment;
import com.mx.norlario.bean.ExplainBean;
import com.mx.norlario.ui.main.NoteActivity;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.widget.TopAppActionBarView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ExplainFragment extends BaseFragment {

    private WebView mContentNote;
    private String id;
    private String title;
    private TopAppActionBarView topAppActionBarView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments Bundle must be set before the fragment is created; ExplainTypeFragment
        // supplies only id, so title is null when opened from there.
        id = getArguments().getString("id");
        title = getArguments().getString("title");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_explain, container, false);

        mContentNote = view.findViewById(R.id.note_content);
        mContentNote.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mContentNote.getSettings().setJavaScriptEnabled(true);//启用支持javascript
        mContentNote.getSettings().setPluginState(WebSettings.PluginState.ON);//支持插件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mContentNote.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        topAppActionBarView = view.findViewById(R.id.explain_topbar);
        topAppActionBarView.setOnBackClickListener(new TopAppActionBarView.OnBackClickListener() {
            @Override
            public void OnClick(View v) {
                back();
            }
        });

        return view;
    }

    /**
     * Back is handled only when the host is a NoteActivity; when detached or hosted elsewhere the
     * tap does nothing.
     */
    private void back() {
        FragmentActivity activity = getActivity();
        if(activity == null || !(activity instanceof NoteActivity)) return;
        ((NoteActivity) activity).onBackPressedSupport();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getdetail();
    }

    /**
     * Writes straight to the top bar, so it must not run before onCreateView has assigned
     * topAppActionBarView.
     */
    public void setTitle(String title) {
        topAppActionBarView.setmCenterTopbar_text(title);
    }

    /**
     * The callbacks run on the main thread because of observeOn, so they can update the WebView
     * and top bar directly.
     */
    private void getdetail(){
        HashMap<String,String> body = new HashMap<>();
        body.put("id",id);
        NetUtils.getService().commonGetExplain(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ExplainBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        setTitle("加载中...");
                    }

                    @Override
                    public void onNext(ExplainBean explainBean) {
                        // Code 1 is success: the server's article title replaces the loading text
                        // and its HTML fills the WebView; any other code toasts the server
                        // message, and the loading text stays unless a title argument was given.
                        if (explainBean.getCode()==1){
                            setTitle(explainBean.getData().getTitle());
                            // Given as it is, not as a data URL, so a '#' or '%' in the HTML stays
                            // text; it is decoded as UTF-8.
                            mContentNote.loadDataWithBaseURL(null,explainBean.getData().getContent(),"text/html","UTF-8",null);
                        }else {
                            showToast(explainBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        setTitle("加载失败");
                    }

                    @Override
                    public void onComplete() {
                        // onComplete follows onNext only on a normal finish, so a title argument
                        // overrides the server's title; after an error onComplete is not called
                        // and the failure text remains.
                        if (title!=null)setTitle(title);
                    }
                });
    }

}
