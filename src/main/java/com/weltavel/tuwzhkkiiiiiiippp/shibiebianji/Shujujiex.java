/*
 * Gson-filled holder for a recognition reply; getSsedc returns null when the json has no ssedc
 * key.
 */
package com.weltavel.tuwzhkkiiiiiiippp.shibiebianji;

import java.util.List;

//识别结果，Gson从json读出，ssedc是识别出的各段文字
public class Shujujiex {
    private List<String> ssedc;

    public List<String> getSsedc() {
        return ssedc;
    }
}
