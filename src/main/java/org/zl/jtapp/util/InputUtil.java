/*
 * Removes the last character of an Editable when it equals one of the given strings.
 */
package org.zl.jtapp.util;

import android.text.Editable;

/**
 * 过滤数据
 */
public class InputUtil {

    /**
     * 过滤相关词
     */
    public static void limit(Editable s, String... limit){
        if(s.length() == 0) return;
        // Only the final character is compared, so a limit entry longer than one character never
        // matches; e.g. limit(s, " ") strips a trailing space.
        CharSequence charSequence = s.subSequence(s.length() - 1, s.length());
        String word = charSequence.toString();
        for(int i =0;i < limit.length;i++){
            String wordCharSequence= limit[i];
            if(word.equals(wordCharSequence)){
                //删除当前输入的字符
                s.delete(s.length() - 1, s.length());
                return;
            }
        }
    }
}
