/*
 * A plain holder read by setAccount. The UMeng adapter signs a REGISTERED account in by id alone,
 * and any other type by type and id.
 */
package com.drateno.android.dmp;

/**
 * The signed-in account, filled by the dispatcher. A level of -100 means that it is not set.
 */
public class Yodo1DMPAccount {
    private String accountId;
    private String accountType;
    /**
     * Left at -100, the UMeng adapter keeps its stored level, for example 12 from an earlier
     * account.
     */
    private int level = -100;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
