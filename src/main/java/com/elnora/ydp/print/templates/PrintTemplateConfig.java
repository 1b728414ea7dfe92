/*
 * Builds the divider text, a run of dashes as long as the configured characters per line, such as
 * 32 dashes for a 32-character line.
 */
package com.elnora.ydp.print.templates;

public class PrintTemplateConfig {

    private final short lineCharacterLength; //每行字符数，一个汉字占两个字符

    /**
     * 打印模板配置
     *
     * @param lineCharacterLength 每行字符数
     */
    public PrintTemplateConfig(short lineCharacterLength) {
        this.lineCharacterLength = lineCharacterLength;
    }

    public String getDividedLineText() {
        String result = "";
        short length = lineCharacterLength;
        while (length-- > 0) {result += "-";}
        return result;
    }


}
