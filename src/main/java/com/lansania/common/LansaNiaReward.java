package com.lansania.common;

/**
 * What a completed rewarded video earns: the reward's label and amount, as its placement's server
 * extras "reward_label" and "reward_amount" give them.
 */
public class LansaNiaReward {

    public final String label;
    public final int amount;

    public LansaNiaReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }
}
