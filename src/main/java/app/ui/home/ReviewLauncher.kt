package app.ui.home

import android.app.Activity
import android.content.Context
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * ReviewLauncher.kt
 *
 * A listener class that handles the completion of the Play Core ReviewManager task.
 * Once the review info is fetched:
 * - On success: launches the in-app review flow.
 * - On failure: falls back to opening the app's Play Store listing page.
 *
 * Use this in combination with ReviewManager like:
 *
 *     reviewManager.requestReviewFlow().addOnCompleteListener(ReviewLauncher(homeViewModel, reviewManager, context));
 */

class ReviewLauncher(
    private val callback: HomeViewModel,
    private val reviewManager: ReviewManager,
    private val context: Context?
) : OnCompleteListener<ReviewInfo> {
    /**
     * context must be a non-null Activity; the cast below throws otherwise.
     */
    override fun onComplete(request: Task<ReviewInfo>) {
        if (request.isSuccessful) {
            // Get ReviewInfo object
            val reviewInfo = request.result

            // Launch the in-app review flow.
            val reviewFlow: Task<Void?> =
                reviewManager.launchReviewFlow(context as Activity, reviewInfo)
            // Nothing is done on completion; the app carries on the same way whether or not a
            // review was left.
            // The review flow has finished.
            reviewFlow.addOnCompleteListener(EmptyCompleteListener.instance)
        } else {
            // If no ReviewInfo could be obtained, the store listing is opened instead.
            callback.openStoreListing(context)
        }
    }
}
