/*
 * Static string helpers that treat null and whitespace-only text as empty, plus a splitter on
 * several delimiter strings. getCutStringList passes a fresh list to getRecursionList. That method
 * finds the earliest delimiter with findFirstIndexInSplit, appends the text before it, skips the
 * delimiter's length from getSplitLength, and recurses on the rest, filling the same list each
 * time.
 */
package com.caltario.text;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串相关的工具类
 * 
 */
public class StringUtil
{

    /**
     * 空的字符串
     */
    public static final String EMPTY = "";

    /**
     * 判断字符串是否是NULL和空字符串
     * 
     * @param str
     * @return
     */
    public static boolean isEmptyOrNull(String str)
    {
        // trim() makes a string such as "  " count as empty, the same as null.
        return (str == null) || (str.trim().length() == 0);
    }

    /**
     * 删除开头和结束的空格，如果为NULL或空字符为NULL
     * 
     * @param str
     * @return
     */
    public static String trimToNull(String str)
    {
        // Returns the trimmed copy, or null when only whitespace remains; for example " a " gives
        // "a".
        return (str == null) || str.trim().equals(EMPTY) ? null : str.trim();
    }

    /**
     * 删除开头和结束的空格，如果为NULL或空，则返回空字符串
     * 
     * @param str
     * @return
     */
    public static String trimToEmpty(String str)
    {
        // Unlike trimToNull, whitespace-only input gives an empty string here, not null.
        return str == null ? EMPTY : str.trim();
    }

    /**
     * 为空返回缺省值
     * 
     * @param str 判断的字符串
     * @param defaultStr 缺省值
     * @return
     */
    public static String defaultIfNull(String str, String defaultStr)
    {
        return str != null ? str : defaultStr;
    }

    /**
     * 为空字符串返回缺省值,只含空格的字符串也视为空字符串
     * 
     * @param str 判断的字符串
     * @param defaultStr 缺省值
     * @return
     */
    public static String defaultIfEmpty(String str, String defaultStr)
    {
        return ((str == null) || (false == str.trim().equals(EMPTY))) ? str
            : defaultStr;
    }

    /**
     * 为空或者NULL返回缺省值,只含空格的字符串也视为空字符串
     * 
     * @param str 判断的字符串
     * @param defaultStr 缺省值
     * @return
     */
    public static String defaultIfEmptyOrNull(String str, String defaultStr)
    {
        // When str has content it is returned as given, not trimmed.
        return ((str == null) || str.trim().equals(EMPTY)) ? defaultStr : str;
    }

    /**
     * 将字符串切分成字符串list
     * 
     * @param sAllStr 待处理字符
     * @param sSplit 待切分字符用的字符数组
     * @param isAddBlank 是否将空白字符串增加到队列中
     * @return
     */
    public static List<String> getCutStringList(String sAllStr,
        String[] sSplit, boolean isAddBlank)
    {

        List<String> listString = new ArrayList<String>();
        if (isEmptyOrNull(sAllStr))
        {
            // For null or blank input the result is empty, unless isAddBlank is set; then it holds
            // that input itself as its one element, which may be null.
            if (isAddBlank)
            {
                // 增加字符到队列中
                listString.add(sAllStr);
            }
        }
        else
        {
            // With no delimiters, the whole string becomes the only element.
            if ((sSplit != null) && sSplit.length > 0)
            {
                listString = getRecursionList(listString,
                    sAllStr,
                    sSplit,
                    isAddBlank);
            }
            else
            {
                // 增加字符到队列中
                listString.add(sAllStr);
            }
        }
        return listString;
    }

    /**
     * 通过递归将字符串进行切分，最终为List
     * 
     * @param listString 最终结果
     * @param sAllStr 待处理字符
     * @param isAddBlank 是否将空格增加到队列中
     */
    private static List<String> getRecursionList(
            List<String> listString,
            String sAllStr,
            String[] sSplit,
            boolean isAddBlank)
    {
        try
        {
            // 寻找第一个切分字符的位置
            int iPos = findFirstIndexInSplit(sAllStr, sSplit);
            // 增加字符到队列中
            String sAddStr = sAllStr.substring(0, iPos);
            // Pieces with content are kept untrimmed. Blank pieces, such as the gap between
            // adjacent delimiters, are kept only with isAddBlank: "a,,b" split on "," gives
            // "a","b", or "a","","b" with isAddBlank.
            if (!isEmptyOrNull(sAddStr))
            {
                listString.add(sAddStr);
            }
            else
            {
                if (isAddBlank)
                {
                    listString.add(sAddStr);
                }
            }

            // iPos equals the length only when no delimiter remains, which ends the recursion. A
            // trailing delimiter leaves "" for one more call, and that call adds a blank piece if
            // isAddBlank is set.
            if (sAllStr.length() != iPos)
            {
                // 递归切分待处理字符串
                getRecursionList(listString,
                    sAllStr.substring(iPos + getSplitLength(sAllStr, sSplit, iPos),
                        sAllStr.length()),
                    sSplit,
                    isAddBlank);
            }
        }
        catch (Exception e)
        {
            // Any exception is printed, and the pieces gathered so far are still returned.
            e.printStackTrace();
        }
        return listString;
    }

    /**
     * 取得在指定位置匹配的切分字符串的长度
     */
    private static int getSplitLength(String sFindStr, String[] sSplit, int iPos)
    {
        for (int i = 0; i < sSplit.length; i++)
        {
            // indexOf gives each delimiter's first occurrence, so this matches a delimiter that
            // starts at the earliest split point. When several start there, the first in array
            // order wins: {",", ",,"} on "a,,b" skips only one character.
            if (sFindStr.indexOf(sSplit[i]) == iPos)
            {
                // An empty delimiter is found at index 0 and has length 0; forcing a length of at
                // least 1 keeps the recursion moving forward.
                return Math.max(1, sSplit[i].length());
            }
        }
        return 1;
    }

    /**
     * 这是找到用来切分字符的第一个字符
     * 
     * @param sFindStr 寻找用的字符
     * @param sSplit 切分用的字符串数组
     */
    private static int findFirstIndexInSplit(String sFindStr, String[] sSplit)
    {
        int iMinIndex = 0;
        if (sFindStr == null)
        {
            iMinIndex = 0;
        }
        else
        {
            // Starting from the length stands for "no delimiter found", which makes the caller
            // take the whole string.
            iMinIndex = sFindStr.length();
            if ((sSplit != null) && sSplit.length > 0)
            {
                for (int i = 0; i < sSplit.length; i++)
                {
                    int iIndex = sFindStr.indexOf(sSplit[i]);
                    if (iIndex >= 0)
                    {
                        if (iIndex < iMinIndex)
                        {
                            iMinIndex = iIndex;
                        }
                    }
                }
            }
        }
        return iMinIndex;
    }
}
