package app.ui.home;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import j.l.b.e;

/**
 * Shared no-op completion listener that ignores the task, whether it succeeded or failed.
 */
public final class EmptyCompleteListener<ResultT> implements OnCompleteListener<Void> {
    public static final EmptyCompleteListener instance = new EmptyCompleteListener<>();

    @Override
    public final void onComplete(Task<Void> task) {
        e.e(task, "<anonymous parameter 0>");
    }
}
