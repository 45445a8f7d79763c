package app.core.listener;

/**
 * Touch events of the detail pager, passed on by VideoDetailActivity to its pages.
 */
public interface DetailActionListener {
    void onMoveStart();

    void onMoveEnd();

    void onClick();
}
