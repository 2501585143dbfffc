// Stand-in for Play services' task listener: told once a Task is done.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {

    void onComplete(Task<T> task);
}
