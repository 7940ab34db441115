/*
 * Enumerates two write modes, APPEND and COVER, each carrying an integer code.
 */
package com.caltario.file;

public enum WRITE_MODE {
    APPEND(1),COVER(0);
    private final int value;
     
    private WRITE_MODE(int value){
        this.value=value;
    }
 
    public int getValue(){
        return this.value;
    }
}
