/*
 * Lets a component register the single listener that receives payment update codes.
 */
package com.elnora.ydp.web;

public interface OnPayListener {
    void setPayListener(OnPayUpdateListener l);
}
