/*
 * A single shared completion listener for Play services tasks that ignores the result; only its
 * null check runs, and a null task makes it throw.
 */
package app.ui.home;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

public final class EmptyCompleteListener implements OnCompleteListener<Void> {
    public static final EmptyCompleteListener instance = new EmptyCompleteListener();

    @Override
    public final void onComplete(Task<Void> task) {
        Intrinsics.checkNotNullParameter(task, "<anonymous parameter 0>");
    }
}
