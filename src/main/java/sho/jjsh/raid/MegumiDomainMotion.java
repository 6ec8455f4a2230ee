/*
 * Supplies per-tick pose channels for the garden domain actors. The victim samples CURSE, doubles
 * are computed from formulas, and every other role samples MEGUMI. Each table row holds a time
 * followed by fourteen channel values, and rows must be in ascending time order.
 */
package sho.jjsh.raid;

/** Keyframed pose curves for the garden domain actors, sampled by tick. */
public final class MegumiDomainMotion {
    // Each row: keyframe time followed by the pose channel values
    private static final double[][] CURSE = {
            {0,0,.08,0,0,-.05,0,.38,0,-.12,.32,0,.10,.10,-.10}, {160,0,.08,0,0,-.06,0,.38,0,-.12,.32,0,.10,.10,-.10},
            {192,-.2,.12,.05,0,-.12,.12,.55,-.10,-.10,.60,.10,.10,.12,-.12}, {232,-.3,.06,.02,0,-.40,.05,.72,-.15,-.15,.70,.15,.15,.16,-.10},
            {248,-.3,.10,0,0,-.05,0,.60,-.15,-.10,.70,.15,.10,.16,-.10}, {262,-.7,.06,0,0,-.18,0,2.25,-.12,-.32,2.25,.12,.32,.14,-.14},
            {272,-.2,-.07,0,0,-.25,0,2.95,-.08,-.22,2.95,.08,.22,.10,-.10}, {278,0,-.08,0,0,-.20,0,2.95,-.08,-.22,2.95,.08,.22,.10,-.10},
            {286,0,0,0,0,.17,0,.393,.175,.785,.393,-.175,-.785,.087,-.174}, {298,-.10,.03,0,0,.04,0,.393,.175,.785,.393,-.175,-.785,.087,-.174},
            {310,-.15,.08,0,0,-.04,0,.40,0,-.12,.34,0,.12,.10,-.10}, {339,-.15,.08,-.05,0,-.03,-.18,.40,0,-.12,.34,0,.12,.10,-.10},
            {350,-.15,.08,-.05,0,-.03,-.18,.40,0,-.12,.34,0,.12,.10,-.10}, {356,-1.1,-.32,.13,-.08,-.22,0,1.04,-.30,-.25,.92,.26,.23,.35,-.22},
            {365,-1.6,-.23,.12,-.06,-.10,0,.82,-.22,-.19,.70,.22,.19,.28,-.15}, {390,-8,.50,.06,.20,.30,0,.40,-.08,-.10,.40,.08,.10,.75,-.40},
            {460,-8,.50,.06,.20,.30,0,.40,-.08,-.10,.40,.08,.10,.75,-.40}
    };
    private static final double[][] MEGUMI = {
            {0,-2,.25,0,-.03,-.12,0,.80,0,-.13,.45,0,.10,.38,-.24}, {22,-2.2,.29,0,-.04,-.14,0,.90,0,-.13,.50,0,.10,.40,-.25},
            {44,-.8,.11,0,-.01,-.04,0,.40,0,-.10,.24,0,.08,.16,-.12}, {62,-.2,.04,0,0,0,0,.15,0,-.07,.15,0,.07,.06,-.06},
            {180,-.2,.04,0,0,0,0,.15,0,-.07,.15,0,.07,.06,-.06}, {216,-.3,.07,0,0,-.03,0,.35,0,-.08,.25,0,.07,.12,-.10},
            {252,-.5,.10,0,0,-.04,0,.45,0,-.10,.34,0,.10,.16,-.12}, {380,-.8,.13,0,-.02,.02,0,.55,0,-.09,.40,0,.09,.15,-.12},
            {408,-1.6,.23,0,-.04,.10,0,.62,0,-.10,.44,0,.10,.30,-.18}, {421,-5,.43,0,-.05,.22,0,.95,0,-.14,.65,0,.12,.73,-.28},
            {435,-8,.72,0,-.05,.28,0,1.15,0,-.15,.85,0,.13,.95,-.35}, {460,-8.2,.76,0,-.04,.30,0,1.12,0,-.15,.82,0,.13,.95,-.35}
    };

    /**
     * Before the first row or after the last, a copy of that row is returned. Between rows,
     * channels 1 onward blend by MegumiDomainTimeline.ease over the gap. Index 0 of the result
     * holds the earlier row's time, not the requested time. Returning clones keeps callers from
     * altering the tables.
     */
    public static double[] sample(double[][] key, double time) {
        if (time <= key[0][0]) return key[0].clone();
        for (int i = 1; i < key.length; i++) if (time < key[i][0]) {
            double[] a = key[i-1], b = key[i]; double[] out = a.clone(); double k = MegumiDomainTimeline.ease(time, a[0], b[0]-a[0]);
            for (int j=1;j<out.length;j++) out[j]=a[j]+(b[j]-a[j])*k; return out;
        }
        return key[key.length-1].clone();
    }
    public static double[] pose(String role, double t) {
        if (role.equals("jjsh:garden_victim")) return sample(CURSE,t);
        // Every role other than the victim and the two doubles, including totality and nue, gets
        // the MEGUMI curve.
        if (!MegumiDomainTimeline.doubleRole(role)) return sample(MEGUMI,t);
        // The right double trails the left one by 8 ticks
        double local=t-(role.equals("jjsh:garden_double_right")?8:0), attack=MegumiDomainTimeline.ease(local,220,12)*(1-MegumiDomainTimeline.ease(local,236,13)), after=MegumiDomainTimeline.ease(t,MegumiDomainTimeline.FEINT,7), flight=Math.sin(Math.max(0,Math.min(1,(local-220)/24))*Math.PI*2);
        // Index 0 is t. attack eases up from local 220 and back down from 236, and after uses
        // unshifted t from FEINT. flight runs one sine cycle over local 220 to 244. At local 226
        // the fraction is 0.25 and the sine is 1, so the last two channels are .48 and -.42.
        return new double[]{t,-.5-.5*attack,.15+.15*attack-.25*after,.15*attack,0,-.05,0,.45+1.05*attack,.18*attack,-.1,.75-.2*attack,.1,.13,.48*flight,-.42*flight};
    }
}
