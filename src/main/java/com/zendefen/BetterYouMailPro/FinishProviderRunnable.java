/*
 * Finishes the given provider activity when run.
 */
package com.zendefen.BetterYouMailPro;

class FinishProviderRunnable implements Runnable {
    final VmProvider provider;

    FinishProviderRunnable(VmProvider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        this.provider.finish();
    }
}
