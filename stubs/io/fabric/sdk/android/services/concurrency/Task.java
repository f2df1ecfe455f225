// Stand-in for the crash-reporting SDK's dependency marker interface.
package io.fabric.sdk.android.services.concurrency;

public interface Task {}
