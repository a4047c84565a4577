/*
 * Callback that takes the position of the photo that was clicked.
 */
package com.bririvio.saludostodoslosdias;

public interface PhotoClickListener {

    void onPhotoClick(int position);
}
