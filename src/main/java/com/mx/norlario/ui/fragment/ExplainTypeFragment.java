/*
 * Fragment that fetches a list of explanation entries for its "id" argument and shows them in a
 * vertical RecyclerView. The request starts in onActivityCreated, after onCreateView has built the
 * top bar and list, and its callbacks run on the main thread. On success a NoteAdapter is built
 * from the returned data, and tapping an entry starts an ExplainFragment carrying that entry's id.
 * The title follows the same loading, failure and argument-override steps as ExplainFragment, and
 * back is handed to the hosting NoteActivity.
 */
package com.mx.norlario.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mx.norlario.R;
import com.mx.norlario.adapter.NoteAdapter;
import com.mx.norlario.base.BaseFragment;
import com.mx.norlario.bean.ExplainTypeBean;
import com.mx.norlario.ui.main.NoteActivity;
import com.mx.norlario.utils.NetUtils;
import com.mx.norlario.widget.TopAppActionBarView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ExplainTypeFragment extends BaseFragment {

    private RecyclerView mRecyclerviewNote;
    private String id, title;
    private TopAppActionBarView topAppActionBarView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values come from the arguments Bundle, which must be set; a missing title leaves it
        // null, and then the server-free loading or failure text is what shows.
        id = getArguments().getString("id");
        title = getArguments().getString("title");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_explain_type, container, false);

        topAppActionBarView = view.findViewById(R.id.explainType_topbar);
        topAppActionBarView.setOnBackClickListener(new TopAppActionBarView.OnBackClickListener() {
            @Override
            public void OnClick(View v) {
                back();
            }
        });

        mRecyclerviewNote = view.findViewById(R.id.note_recyclerview);
        // A RecyclerView displays nothing without a layout manager, so it is set here; the adapter
        // is attached only once data arrives.
        mRecyclerviewNote.setLayoutManager(new LinearLayoutManager(getActivity()));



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
        getlistdetail();
    }

    public void setTitle(String title) {
        topAppActionBarView.setmCenterTopbar_text(title);
    }

   /**
    * Each successful reply creates a new NoteAdapter and sets it on the list, so a repeated load
    * replaces the entries rather than adding to them.
    */
   private void getlistdetail(){
       HashMap<String,String> body = new HashMap<>();
       body.put("id",id);
       NetUtils.getService().commonGetExplainType(body)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new Observer<ExplainTypeBean>() {
                   @Override
                   public void onSubscribe(Disposable d) {
                       setTitle("加载中...");

                   }

                   @Override
                   public void onNext(ExplainTypeBean explainTypeBean) {
                       // Only code 1 fills the list; any other code toasts the server message and
                       // attaches no adapter.
                       if (explainTypeBean.getCode()==1){
                           NoteAdapter adapter = new NoteAdapter(R.layout.layout_noteitem,explainTypeBean.getData());
                           mRecyclerviewNote.setAdapter(adapter);
                           // The listener is attached after setAdapter; the tapped entry's id
                           // becomes the detail fragment's only argument, so that fragment has no
                           // title argument and keeps the server's title.
                           adapter.setOnItemClickListener(new NoteAdapter.OnItemClickListener() {
                               @Override
                               public void OnClick(View view, String id) {
                                   Bundle bundle = new Bundle();
                                   bundle.putString("id",id);
                                   ExplainFragment fragment = new ExplainFragment();
                                   fragment.setArguments(bundle);
                                   start(fragment);
                               }
                           });
                       }else {
                        showToast(explainTypeBean.getMsg());
                       }
                   }

                   @Override
                   public void onError(Throwable e) {
                         // On error onComplete never runs, so the failure text is not overwritten
                         // by the title argument.
                         setTitle("加载失败");
                   }

                   @Override
                   public void onComplete() {
                       if (title!=null)setTitle(title);
                   }
               });
    }


}
