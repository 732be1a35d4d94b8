/*
 * Holds registration fields and validates them in a fixed order, returning the first failing code,
 * or 30010 when every check passes.
 */
package com.calnenex.osdk.beans;

import com.calnenex.util.ParamValidator;

public class RegisterInfo {
    public static final String FAMALE = "2";
    public static final String MALE = "1";
    private static final boolean debug = false;
    public int age;
    public String email;
    public String password;
    public String phone;
    public String sex;
    public String userName;

    /**
     * Defaults to MALE and age 0, so a fresh instance passes the sex and age checks.
     */
    public RegisterInfo() {
        this.sex = MALE;
        this.age = 0;
    }

    /**
     * Order matters: with sex "3" and age 200 the result is 30014, because sex is checked before
     * age. Ages 0 and 120 both pass, and an empty phone or email skips its format check.
     */
    public int checkParams() {
        if (ParamValidator.isEmpty(this.userName) || ParamValidator.isInvalid(this.userName, Boolean.valueOf(false))) {
            return 30011;
        }
        if (ParamValidator.isEmpty(this.password) || ParamValidator.isInvalid(this.password, Boolean.valueOf(false))) {
            return 30012;
        }
        if (MALE.equals(this.sex) || FAMALE.equals(this.sex)) {
            if (this.age < 0 || this.age > 120) {
                return 30013;
            }
            if (ParamValidator.isEmpty(this.phone) || ParamValidator.isPhoneNumber(this.phone)) {
                if (ParamValidator.isEmpty(this.email) || (!ParamValidator.isInvalid(this.email, Boolean.valueOf(false)) && ParamValidator.isEmail(this.email))) {
                    return 30010;
                }
                return 30016;
            }
            return 30015;
        } else {
            return 30014;
        }
    }
}
