/*
 * Shared two-decimal number format, e.g. 3.5 formats as "3.50".
 */
package in.renvalio.Yuki.app.shop;

import java.text.DecimalFormat;

public class Constant {

    public final static DecimalFormat df = new DecimalFormat("0.00");


}
