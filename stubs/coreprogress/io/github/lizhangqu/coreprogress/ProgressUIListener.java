// Stand-in for coreprogress (io.github.lizhangqu.coreprogress): only the members this app calls.
package io.github.lizhangqu.coreprogress;

/** Progress callbacks delivered on the main thread. */
public abstract class ProgressUIListener {
    public void onUIProgressStart(long totalBytes) {
    }

    public abstract void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed);

    public void onUIProgressFinish() {
    }
}
