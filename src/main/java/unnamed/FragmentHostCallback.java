/*
 * Abstract base that subclasses extend with the hooks a fragment host must supply: attaching
 * fragments, permissions, starting activities and intent senders, dumping state, the host object,
 * the inflater and window animations. The constructor takes a HostActivity and stores it as both
 * the activity and the context. It also creates a new FragmentManagerImpl and a Handler, and fixes
 * windowAnimations at 0.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManagerImpl;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class FragmentHostCallback<E> extends HostContainer {
    /**
     * HostActivity is assigned to this Activity field, so it must be an Activity subtype.
     */
    public final Activity activity;
    public final Context context;
    public final Handler handler;
    public final FragmentManagerImpl fragmentManager;
    public final int windowAnimations;

    public abstract void onAttachFragment(Fragment fragment);

    public abstract void onSupportInvalidateOptionsMenu();

    public abstract void onRequestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode);

    public abstract boolean onShouldSaveFragmentState(Fragment fragment);

    public abstract boolean onShouldShowRequestPermissionRationale(String permission);

    public abstract void onStartActivityFromFragment(Fragment fragment, @SuppressLint("UnknownNullness") Intent intent, int requestCode, Bundle options);

    public abstract void onStartIntentSenderFromFragment(Fragment fragment, @SuppressLint("UnknownNullness") IntentSender intentSender, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException;

    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    public abstract E onGetHost();

    public abstract LayoutInflater onGetLayoutInflater();

    public abstract boolean onHasWindowAnimations();

    public abstract int getWindowAnimations();

    public FragmentHostCallback(HostActivity fragmentActivity) {
        this.fragmentManager = new FragmentManagerImpl();
        // A Handler made with the no-argument constructor binds to the current thread's Looper, so
        // this constructor must run on a thread that has one or it throws.
        Handler handler = new Handler();
        this.activity = fragmentActivity;
        // Null check on the activity, reported with the message "context == null".
        Checks.checkNotNull(fragmentActivity, "context == null");
        this.context = fragmentActivity;
        Checks.checkNotNull(handler, "handler == null");
        this.handler = handler;
        // The stored field is always 0, separate from whatever the abstract getWindowAnimations
        // returns.
        this.windowAnimations = 0;
    }
}
