/*
 * Mutable holder for one call-quality sample, which SipService copies field by field into a local
 * broadcast.
 */
package com.gartevex.sip;

public final class CallStats {
    public float mos;
    public float loss;
    public float latency;

    public CallStats(float mos, float loss, float latency){
        this.mos = mos;
        this.loss = loss;
        this.latency = latency;
    }

    @Override
    public final String toString(){
        // Yields text such as CallStats:[mos=4.2, loss=0.0, latency=20.0].
        StringBuilder sbr = new StringBuilder("CallStats:");
        sbr.append("[mos=").append(mos).append(", ");
        sbr.append("loss=").append(loss).append(", ");
        sbr.append("latency=").append(latency).append("]");
        return sbr.toString();
    }

}
