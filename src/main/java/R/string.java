/*
 * Holds the ids of the string resources the HUD looks up by name, each a fixed int constant; from
 * rank onward the ids rise by one from each constant to the next.
 */
package R;

/** Ids of the string resources the HUD names symbolically (fixed in res/values/public.xml). */
public final class string {
    public static final int rank = 0x7f0e0125;
    public static final int speed = 0x7f0e0126;
    public static final int price = 0x7f0e0127;
    public static final int unlocked = 0x7f0e0128;
    public static final int want_money = 0x7f0e0129;
    public static final int no = 0x7f0e012a;
    public static final int click = 0x7f0e012b;
    public static final int join_bonus = 0x7f0e012c;
    public static final int left_amount = 0x7f0e012d;
    public static final int right_amount = 0x7f0e012e;
    public static final int holiday_bonus = 0x7f0e012f;
    public static final int maximum_buy = 0x7f0e0130;
    public static final int spend_limit = 0x7f0e0131;
    public static final int total_food = 0x7f0e0132;
    public static final int unit_price = 0x7f0e0133;
    public static final int limit = 0x7f0e0134;
    public static final int prize = 0x7f0e0135;
    /**
     * price_1 to price_7 follow prize directly in the same run, seven ids in a row, one for each
     * numbered suffix.
     */
    public static final int price_1 = 0x7f0e0136;
    public static final int price_2 = 0x7f0e0137;
    public static final int price_3 = 0x7f0e0138;
    public static final int price_4 = 0x7f0e0139;
    public static final int price_5 = 0x7f0e013a;
    public static final int price_6 = 0x7f0e013b;
    public static final int price_7 = 0x7f0e013c;
}
