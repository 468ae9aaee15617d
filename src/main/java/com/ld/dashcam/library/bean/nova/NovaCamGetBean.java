/*
 * Reads a Function element that holds repeated Cmd and Status children into two separate lists.
 * Cmd text is converted to Integer and Status is kept as a string. Unknown elements are skipped
 * because strict=false.
 */
package com.ld.dashcam.library.bean.nova;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Function", strict = false)
public class NovaCamGetBean implements Serializable {

    /**
     * Both lists are filled independently, and nothing here checks that they have the same length.
     * Each list stays null when its element never appears.
     */
    @ElementList(entry = "Cmd", inline = true, required = false)
    private List<Integer> cmd;

    @ElementList(entry = "Status", inline = true, required = false)
    private List<String> status;

    public List<Integer> getCmd() {
        return cmd;
    }

    public void setCmd(List<Integer> cmd) {
        this.cmd = cmd;
    }

    public List<String> getStatus() {
        return status;
    }

    public void setStatus(List<String> status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "NovaCamGetBean{" +
                "cmd=" + cmd +
                ", status=" + status +
                '}';
    }
}
