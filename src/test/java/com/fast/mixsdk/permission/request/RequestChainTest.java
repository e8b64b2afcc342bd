/*
 * Checks that RequestChain runs its tasks in the order they were added, with each task calling
 * finish so the chain moves on.
 */
package com.fast.mixsdk.permission.request;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RequestChainTest {

    @Test
    public void tasksRunInTheOrderTheyWereAdded() {
        List<Integer> ran = new ArrayList<>();
        RequestChain chain = new RequestChain();
        for (int i = 1; i <= 3; i++) {
            // n copies i so that each anonymous task captures its own value.
            int n = i;
            chain.addTaskToChain$yzcs(new ChainTask() {
                @Override
                public void request() {
                    ran.add(n);
                    finish();
                }
            });
        }
        chain.runTask$yzcs();
        assertEquals(List.of(1, 2, 3), ran);
    }
}
