/* The project's replacement of the unpublished com.futils framework: the base of every fragment.
 * onCreateView inflates the @ContentView layout, binds the @ViewID fields, gives the pull view
 * its adapter, then calls onViewCreated and onViewComplete. */
package com.futils.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.futils.net.common.Call;
import com.futils.ui.adapter.FAdapter;
import com.futils.ui.adapter.ViewHolder;

public class FFragment<V extends View, H extends ViewHolder, D> extends Fragment
        implements FAdapter.Binder<H, D> {

    private final FAdapter<H, D> adapter = new FAdapter<>(this);
    private View pullView;
    private Context app;
    private BroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = getActivity().getApplicationContext();
        onCreatePre(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = Frames.layoutOf(getClass());
        View root = layout == 0 ? null : inflater.inflate(layout, container, false);
        if (root != null) {
            Frames.bind(this, FFragment.class, root);
            pullView = Frames.attach(root, getAdapter());
        }
        onViewCreated(savedInstanceState);
        onViewComplete();
        return root;
    }

    /** The first hook, in onCreate. */
    protected void onCreatePre(Bundle savedInstanceState) {
    }

    /** Called once the view is made and the @ViewID fields are bound. */
    protected void onViewCreated(Bundle savedInstanceState) {
    }

    public void onViewComplete() {
    }

    @Override
    public H onMakeViewHolder(ViewGroup parent, int position, int type) {
        return null;
    }

    @Override
    public void onBindItemView(H holder, int position, D data, int itemType) {
    }

    /** The adapter of the pull view's list. */
    public FAdapter<H, D> getAdapter() {
        return adapter;
    }

    /** The PullBase that hosts the adapter, or null. */
    public View getPullView() {
        return pullView;
    }

    /** Runs the request; a hint set on the params shows in a dialog over the host activity. */
    public <T> Call request(HttpParams params, HttpUtils.OnHttpListener<T> listener) {
        return HttpUtils.request(getActivity(), params, listener);
    }

    public void showToast(String msg) {
        Frames.toast(app, msg);
    }

    /** Sends the message to every fragment that called openBroadcastReceiver. */
    public void sendBroadcastMessage(String action) {
        Frames.send(app, action);
    }

    public void openBroadcastReceiver() {
        if (receiver == null) {
            receiver = Frames.register(app, this::onBroadcastMessage);
        }
    }

    public void onBroadcastMessage(Context context, Intent intent, String action) {
    }

    @Override
    public void onDestroy() {
        Frames.unregister(app, receiver);
        receiver = null;
        super.onDestroy();
    }
}
