/*
 * A mutable count holder that starts at zero; its field is public.
 */
package com.ixnenex.singrecordapp.event;

public class Counter {
    public int count;

    public Counter(){
        count = 0;
    }
}
