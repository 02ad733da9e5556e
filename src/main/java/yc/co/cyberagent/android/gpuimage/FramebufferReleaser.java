/*
 * Task that calls releaseFramebuffers on its BeautyFilter, so the release can run on the GL
 * thread.
 */
package yc.co.cyberagent.android.gpuimage;

final class FramebufferReleaser implements Runnable {
    final BeautyFilter owner;

    FramebufferReleaser(BeautyFilter owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.releaseFramebuffers();
    }
}
