/*
 * Reuses QuestionNode cards: a new node is built only when none is free, each node handed out runs
 * Init to make a fresh question, and each returned node is hidden and paused.
 */
package com.sybetro.thekingofox;

import org.anddev.andengine.util.pool.GenericPool;

public class QuestionNodePool extends GenericPool<QuestionNode> {
    
    /**
     * Counts nodes built by the pool.
     */
    private int m_iNewCount = 0;
    
    @Override
    protected QuestionNode onAllocatePoolItem() {
        m_iNewCount++;
        return new QuestionNode();
    }
    
    @Override
    protected void onHandleRecycleItem(final QuestionNode pQuestion) {
        pQuestion.Recycle();
    }
    
    @Override
    protected void onHandleObtainItem(final QuestionNode pQuestion) {
        pQuestion.Init();
    }

}
