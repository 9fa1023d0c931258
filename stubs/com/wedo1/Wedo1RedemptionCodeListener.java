// Stand-in for the maker's SDK: the answer to a redemption code.
package com.wedo1;

public interface Wedo1RedemptionCodeListener {
    boolean OnResult(String serialNum, int resCode, String resVal);
}
