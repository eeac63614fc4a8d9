package com.ixronex.library_base.utils;

import java.util.List;

public class OtherUtils {
    /**
     * Removes the elements from index start up to end (exclusive) in place and returns the same
     * list, not a copy.
     */
    public  <T> List<T> removeSome(List<T> origin,int start,int end){
        for(int i=start;i<end;i++){
            // each removal shifts the remaining elements down to start
            origin.remove(start);
        }
        return origin;
    }
}
