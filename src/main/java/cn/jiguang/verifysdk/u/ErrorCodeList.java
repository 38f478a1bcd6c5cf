/*
 * A list filled at construction with three codes: -6, -20005 and -20006.
 */
package cn.jiguang.verifysdk.u;

import java.util.ArrayList;

final class ErrorCodeList extends ArrayList<Integer> {

    ErrorCodeList() {
        add(-6);
        add(-20005);
        add(-20006);
    }

}
