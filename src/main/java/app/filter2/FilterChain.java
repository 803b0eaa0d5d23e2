/*
 * Builds the filter graph EffectFilter draws, a list of linear chains plus an output filter,
 * through chained calls that open a chain and append to the current one.
 */
package app.filter2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

public final class FilterChain {
    /**
     * Chain the append methods extend; null until startChain or startExtraChain runs.
     */
    public LinkedList<BaseFilter> currentChain;
    public BaseFilter outputFilter;
    public int frameIndex;
    public final ArrayList extraFilters = new ArrayList();
    public final ArrayList chains = new ArrayList();
    /**
     * Filters already drawn this frame; EffectFilter.renderFrame clears it after the output pass.
     */
    public final HashSet<BaseFilter> processed = new HashSet<>();

    public final FilterChain startChain(BaseFilter filter) {
        LinkedList<BaseFilter> chain = new LinkedList<>();
        this.chains.add(chain);
        chain.add(filter);
        this.currentChain = chain;
        return this;
    }

    /**
     * The new filter reads the previous last filter's result on input 0.
     */
    public final FilterChain appendFilter(BaseFilter filter) {
        BaseFilter last = this.currentChain.getLast();
        this.currentChain.add(filter);
        filter.setInput(0, last);
        return this;
    }

    public final FilterChain appendFilterWithParam(BaseFilter filter, int inputIndex) {
        BaseFilter last = this.currentChain.getLast();
        this.currentChain.add(filter);
        filter.setInput(inputIndex, last);
        return this;
    }

    // Starts a chain whose first filter receives the frame's input texture
    public final FilterChain startExtraChain(BaseFilter filter) {
        LinkedList<BaseFilter> chain = new LinkedList<>();
        this.chains.add(chain);
        chain.add(filter);
        this.extraFilters.add(filter);
        this.currentChain = chain;
        return this;
    }
}
