/*
 * Holds one table of named int values and named int arrays that other code reads through static
 * field access; no method here computes anything, so data only flows outward from these fields.
 * The scalar fields are compile-time constants between 0 and 64 whose values repeat freely across
 * names. The arrays are built once, during class initialization. Each array lists distinct
 * positive values in strictly ascending order, so values near 16.8 million always come before
 * values near 2.13 billion. No field refers to another, so nothing depends on the order in which
 * fields are read.
 */
package app.resources;

/**
 * Declared final, so it cannot be subclassed. No constructor is written, so the compiler supplies
 * a public no-argument one. Every member is static, so an instance would hold no data of its own.
 */
public final class ResourceIds {
    /**
     * Every int field here is a constant variable, so javac copies its value into each class that
     * reads it. After a number here changes, every reader must be recompiled, or it keeps using
     * the old value. Reading such a field does not by itself trigger initialization of this class,
     * whereas touching any array field runs the static initializer.
     */
    public static final int A0 = 1;
    /**
     * A3 and A0 both equal 1, and many other names share values in the same way. A number seen at
     * run time therefore cannot be mapped back to a single name. Two equal constants also cannot
     * both be case labels in one switch, because the compiler rejects duplicate labels.
     */
    public static final int A3 = 1;
    public static final int A4 = 3;
    /**
     * Names with suffix 6 rise by one per letter, from A6 = 12 to N6 = 25. P6 then restarts at 0
     * and climbs to Z6 = 10, and a6 restarts again at 3. Letter and suffix together do not predict
     * a value across those breaks.
     */
    public static final int A6 = 12;
    /**
     * This run rises by one per name, from A7 = 21 to Z7 = 46, then continues with a8 = 47 up to
     * p8 = 64. No int field here is larger than 64. Between h8 (54) and i8 (57), the values 55 and
     * 56 are skipped.
     */
    public static final int A7 = 21;
    /**
     * Suffix 0 names count in letter order from A0 = 1 to Z0 = 26. The lower-case suffix-1 names
     * continue from a1 = 27 to k1 = 37, skip 38 (l1 is 39), and end with n1 = 41.
     */
    public static final int B0 = 2;
    /**
     * Upper-case suffix-1 values stay between 0 and 2 and restart several times: B1 = 0, C1 = 1,
     * then E1 = 0 again, and W1 = 0, Z1 = 0 later. They cannot be treated as one ordered sequence.
     */
    public static final int B1 = 0;
    /**
     * Upper-case suffix-3 names count from A3 = 1 to I3 = 9. After that they only alternate among
     * 0, 1 and 2: L3 = 0, M3 = 1, P3 = 0, Q3 = 1, S3 = 0, T3 = 1, V3 = 0, W3 = 1, X3 = 2, Z3 = 0.
     */
    public static final int B3 = 2;
    /**
     * Suffix-4 names rise from A4 = 3 through K4 = 13. N4 restarts at 0 and climbs to Z4 = 12, so
     * B4 and R4 are both 4, and J4 and Z4 are both 12.
     */
    public static final int B4 = 4;
    public static final int B6 = 13;
    public static final int B7 = 22;
    public static final int C0 = 3;
    public static final int C1 = 1;
    public static final int C3 = 3;
    public static final int C4 = 5;
    public static final int C6 = 14;
    public static final int C7 = 23;
    public static final int D0 = 4;
    public static final int D3 = 4;
    public static final int D4 = 6;
    public static final int D6 = 15;
    public static final int D7 = 24;
    /**
     * The single letters E through P take 0 to 11 in letter order. R starts again at 1 and rises
     * to Y = 8, so R matches F at 1, S matches G at 2, and so on down to Y matching M at 8.
     */
    public static final int E = 0;
    public static final int E0 = 5;
    public static final int E1 = 0;
    public static final int E3 = 5;
    public static final int E4 = 7;
    /**
     * E5 and G5 are 0, the same value J5 starts its own run with. Equal values under different
     * names cannot be told apart once read.
     */
    public static final int E5 = 0;
    public static final int E6 = 16;
    public static final int E7 = 25;
    public static final int F = 1;
    public static final int F0 = 6;
    public static final int F1 = 1;
    public static final int F3 = 6;
    public static final int F4 = 8;
    public static final int F6 = 17;
    public static final int F7 = 26;
    public static final int G = 2;
    public static final int G0 = 7;
    public static final int G1 = 2;
    public static final int G3 = 7;
    public static final int G4 = 9;
    public static final int G5 = 0;
    public static final int G6 = 18;
    public static final int G7 = 27;
    public static final int H = 3;
    public static final int H0 = 8;
    public static final int H3 = 8;
    public static final int H4 = 10;
    public static final int H6 = 19;
    public static final int H7 = 28;
    public static final int I = 4;
    public static final int I0 = 9;
    public static final int I3 = 9;
    public static final int I4 = 11;
    public static final int I6 = 20;
    public static final int I7 = 29;
    public static final int J = 5;
    public static final int J0 = 10;
    public static final int J4 = 12;
    /**
     * J5 through S5 count 0 to 9, one per letter. Lower-case a5 = 13 to n5 = 26 form another run,
     * o5 jumps to 29 (27 and 28 are skipped), and s5 = 33 ends it.
     */
    public static final int J5 = 0;
    public static final int J6 = 21;
    public static final int J7 = 30;
    public static final int K = 6;
    public static final int K0 = 11;
    public static final int K4 = 13;
    public static final int K5 = 1;
    public static final int K6 = 22;
    public static final int K7 = 31;
    public static final int L = 7;
    public static final int L0 = 12;
    public static final int L3 = 0;
    public static final int L5 = 2;
    public static final int L6 = 23;
    public static final int L7 = 32;
    public static final int M = 8;
    public static final int M0 = 13;
    public static final int M3 = 1;
    public static final int M5 = 3;
    public static final int M6 = 24;
    public static final int M7 = 33;
    public static final int N = 9;
    public static final int N0 = 14;
    public static final int N4 = 0;
    public static final int N5 = 4;
    public static final int N6 = 25;
    public static final int N7 = 34;
    public static final int O = 10;
    public static final int O0 = 15;
    public static final int O4 = 1;
    public static final int O5 = 5;
    public static final int O7 = 35;
    public static final int P = 11;
    public static final int P0 = 16;
    public static final int P3 = 0;
    public static final int P4 = 2;
    public static final int P5 = 6;
    /**
     * The P6 to Z6 run starts here at 0; Q6 = 1 confirms the step of one per letter that holds
     * through Z6 = 10.
     */
    public static final int P6 = 0;
    public static final int P7 = 36;
    public static final int Q0 = 17;
    /**
     * Suffix-2 names count from S2 = 0 to Z2 = 7. The lower-case a2 = 1 to l2 = 12 run repeats
     * many of those values, for example a2 and T2 are both 1. m2 then jumps to 15 and n2 to 16,
     * while p2 and r2 drop back to 0.
     */
    public static final int Q2 = 0;
    public static final int Q3 = 1;
    public static final int Q4 = 3;
    public static final int Q5 = 7;
    public static final int Q6 = 1;
    public static final int Q7 = 37;
    public static final int R = 1;
    public static final int R0 = 18;
    public static final int R4 = 4;
    public static final int R5 = 8;
    public static final int R6 = 2;
    public static final int R7 = 38;
    public static final int S = 2;
    public static final int S0 = 19;
    public static final int S2 = 0;
    public static final int S3 = 0;
    public static final int S4 = 5;
    public static final int S5 = 9;
    public static final int S6 = 3;
    public static final int S7 = 39;
    public static final int T = 3;
    public static final int T0 = 20;
    public static final int T2 = 1;
    public static final int T3 = 1;
    public static final int T4 = 6;
    public static final int T6 = 4;
    public static final int T7 = 40;
    public static final int U = 4;
    public static final int U0 = 21;
    public static final int U2 = 2;
    public static final int U4 = 7;
    public static final int U6 = 5;
    public static final int U7 = 41;
    public static final int V = 5;
    public static final int V0 = 22;
    public static final int V2 = 3;
    public static final int V3 = 0;
    public static final int V4 = 8;
    public static final int V6 = 6;
    public static final int V7 = 42;
    public static final int W = 6;
    public static final int W0 = 23;
    public static final int W1 = 0;
    public static final int W2 = 4;
    public static final int W3 = 1;
    public static final int W4 = 9;
    public static final int W6 = 7;
    public static final int W7 = 43;
    public static final int X = 7;
    public static final int X0 = 24;
    public static final int X1 = 1;
    public static final int X2 = 5;
    public static final int X3 = 2;
    public static final int X4 = 10;
    public static final int X5 = 0;
    public static final int X6 = 8;
    public static final int X7 = 44;
    public static final int Y = 8;
    public static final int Y0 = 25;
    public static final int Y2 = 6;
    public static final int Y4 = 11;
    public static final int Y5 = 1;
    public static final int Y6 = 9;
    public static final int Y7 = 45;
    public static final int Z0 = 26;
    public static final int Z1 = 0;
    public static final int Z2 = 7;
    public static final int Z3 = 0;
    public static final int Z4 = 12;
    public static final int Z5 = 2;
    public static final int Z6 = 10;
    public static final int Z7 = 46;
    public static final int a1 = 27;
    public static final int a2 = 1;
    public static final int a3 = 8;
    public static final int a4 = 1;
    public static final int a5 = 13;
    public static final int a6 = 3;
    public static final int a7 = 12;
    public static final int a8 = 47;
    /**
     * b0 = 0 and c0 = 1 form a separate pair. The e0 to v0 run that follows starts again at 0, so
     * b0 and e0 are equal.
     */
    public static final int b0 = 0;
    public static final int b1 = 28;
    public static final int b2 = 2;
    public static final int b3 = 9;
    public static final int b4 = 2;
    public static final int b5 = 14;
    public static final int b6 = 4;
    public static final int b7 = 14;
    public static final int b8 = 48;
    public static final int c0 = 1;
    public static final int c1 = 29;
    public static final int c2 = 3;
    public static final int c3 = 10;
    public static final int c5 = 15;
    public static final int c6 = 5;
    public static final int c8 = 49;
    public static final int d1 = 30;
    public static final int d2 = 4;
    public static final int d3 = 11;
    public static final int d5 = 16;
    public static final int d6 = 6;
    public static final int d7 = 0;
    public static final int d8 = 50;
    /**
     * e0 through v0 count from 0 to 17, one per letter, with no gaps.
     */
    public static final int e0 = 0;
    public static final int e1 = 31;
    public static final int e2 = 5;
    public static final int e3 = 12;
    /**
     * Lower-case suffix 4 never goes above 4: e4 = 0, f4 = 1 and g4 = 2, and r4, s4, t4, u4, v4
     * repeat 0 to 4. a4 and b4 are 1 and 2.
     */
    public static final int e4 = 0;
    public static final int e5 = 17;
    public static final int e6 = 7;
    public static final int e8 = 51;
    public static final int f0 = 1;
    public static final int f1 = 32;
    public static final int f2 = 6;
    public static final int f3 = 13;
    public static final int f4 = 1;
    public static final int f5 = 18;
    /**
     * f7 through z7 count from 0 to 20. d7 is also 0. a7 = 12 and b7 = 14 sit outside that run and
     * collide with r7 = 12 and t7 = 14.
     */
    public static final int f7 = 0;
    public static final int f8 = 52;
    public static final int g0 = 2;
    public static final int g1 = 33;
    public static final int g2 = 7;
    public static final int g3 = 14;
    public static final int g4 = 2;
    public static final int g5 = 19;
    public static final int g7 = 1;
    public static final int g8 = 53;
    public static final int h0 = 3;
    public static final int h1 = 34;
    public static final int h2 = 8;
    public static final int h3 = 15;
    public static final int h5 = 20;
    public static final int h7 = 2;
    public static final int h8 = 54;
    public static final int i0 = 4;
    public static final int i1 = 35;
    public static final int i2 = 9;
    public static final int i3 = 16;
    public static final int i5 = 21;
    public static final int i7 = 3;
    /**
     * i8 = 57 follows h8 = 54, so any lookup that assumes the suffix-8 run is contiguous would be
     * off by two for i8 through p8.
     */
    public static final int i8 = 57;
    public static final int j0 = 5;
    public static final int j1 = 36;
    public static final int j2 = 10;
    public static final int j3 = 19;
    public static final int j5 = 22;
    public static final int j7 = 4;
    public static final int j8 = 58;
    public static final int k0 = 6;
    public static final int k1 = 37;
    public static final int k2 = 11;
    public static final int k3 = 20;
    public static final int k5 = 23;
    public static final int k7 = 5;
    public static final int k8 = 59;
    /**
     * The single lower-case letters l through s take 0 to 7 in letter order. v, w and x restart at
     * 0, 1 and 2.
     */
    public static final int l = 0;
    public static final int l0 = 7;
    public static final int l1 = 39;
    public static final int l2 = 12;
    public static final int l5 = 24;
    public static final int l7 = 6;
    public static final int l8 = 60;
    public static final int m = 1;
    public static final int m0 = 8;
    public static final int m1 = 40;
    public static final int m2 = 15;
    public static final int m3 = 0;
    public static final int m5 = 25;
    public static final int m7 = 7;
    public static final int m8 = 61;
    public static final int n = 2;
    public static final int n0 = 9;
    public static final int n1 = 41;
    public static final int n2 = 16;
    public static final int n3 = 1;
    public static final int n5 = 26;
    public static final int n7 = 8;
    public static final int n8 = 62;
    public static final int o = 3;
    public static final int o0 = 10;
    public static final int o3 = 2;
    public static final int o5 = 29;
    public static final int o6 = 0;
    public static final int o7 = 9;
    public static final int o8 = 63;
    public static final int p = 4;
    public static final int p0 = 11;
    public static final int p1 = 0;
    public static final int p2 = 0;
    public static final int p5 = 30;
    public static final int p6 = 1;
    public static final int p7 = 10;
    public static final int p8 = 64;
    public static final int q = 5;
    public static final int q0 = 12;
    public static final int q1 = 1;
    public static final int q3 = 1;
    public static final int q5 = 31;
    public static final int q6 = 2;
    public static final int q7 = 11;
    public static final int r = 6;
    public static final int r0 = 13;
    public static final int r1 = 2;
    public static final int r2 = 0;
    public static final int r3 = 2;
    public static final int r4 = 0;
    public static final int r5 = 32;
    public static final int r6 = 3;
    public static final int r7 = 12;
    /**
     * r8, s8 and t8 take 0, 1 and 2, far below the a8 to p8 run of 47 to 64. The suffix alone does
     * not fix a range.
     */
    public static final int r8 = 0;
    public static final int s = 7;
    public static final int s0 = 14;
    public static final int s1 = 3;
    public static final int s2 = 1;
    public static final int s3 = 3;
    public static final int s4 = 1;
    public static final int s5 = 33;
    public static final int s6 = 4;
    public static final int s7 = 13;
    public static final int s8 = 1;
    public static final int t0 = 15;
    public static final int t1 = 4;
    public static final int t3 = 4;
    public static final int t4 = 2;
    public static final int t6 = 5;
    public static final int t7 = 14;
    public static final int t8 = 2;
    public static final int u0 = 16;
    public static final int u1 = 5;
    public static final int u3 = 6;
    public static final int u4 = 3;
    public static final int u6 = 6;
    public static final int u7 = 15;
    public static final int v = 0;
    public static final int v0 = 17;
    public static final int v1 = 6;
    public static final int v3 = 7;
    public static final int v4 = 4;
    public static final int v6 = 7;
    public static final int v7 = 16;
    public static final int w = 1;
    public static final int w2 = 0;
    public static final int w3 = 8;
    public static final int w6 = 8;
    public static final int w7 = 17;
    public static final int x = 2;
    public static final int x1 = 0;
    public static final int x2 = 1;
    public static final int x3 = 9;
    public static final int x4 = 0;
    public static final int x6 = 9;
    public static final int x7 = 18;
    public static final int y1 = 1;
    public static final int y2 = 2;
    public static final int y4 = 1;
    public static final int y6 = 10;
    public static final int y7 = 19;
    /**
     * z0, z3 and z5 are all 0, like many other names in this class. Zero is the most repeated
     * value among the int fields.
     */
    public static final int z0 = 0;
    public static final int z1 = 2;
    public static final int z3 = 0;
    public static final int z4 = 2;
    public static final int z5 = 0;
    public static final int z6 = 11;
    public static final int z7 = 20;
    /**
     * Each array field, starting with this one, is created and filled by the class's static
     * initializer, which runs once, on the first access to any array field. a has 29 values in
     * ascending order with no repeats. A new value should be inserted at its sorted position to
     * keep the property every array here shares. Because of that order,
     * java.util.Arrays.binarySearch returns correct results on any of them. The largest value
     * anywhere, 2130969704 in p3, is below Integer.MAX_VALUE (2147483647), so every literal is a
     * valid positive int.
     */
    public static final int[] a = {2130968641, 2130968648, 2130968649, 2130968853, 2130968854, 2130968855, 2130968856, 2130968857, 2130968858, 2130968898, 2130968914, 2130968915, 2130968949, 2130969058, 2130969066, 2130969073, 2130969074, 2130969078, 2130969091, 2130969114, 2130969250, 2130969355, 2130969402, 2130969409, 2130969410, 2130969506, 2130969510, 2130969622, 2130969635};
    /**
     * b holds the single value 16842931, which is also the first element of K2, Q1 and M4.
     */
    public static final int[] b = {16842931};
    /**
     * c's only value, 16843071, also appears in x0, L1, M1, O1, e7 and v8.
     */
    public static final int[] c = {16843071};
    /**
     * d has length zero. A loop over it runs no iterations, and any index into it throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] d = new int[0];
    /**
     * Five of e's six values also occur in a. 2130968792 is the only one that does not.
     */
    public static final int[] e = {2130968641, 2130968648, 2130968792, 2130969058, 2130969510, 2130969635};
    public static final int[] f = {2130968972, 2130969097};
    public static final int[] g = {16842994, 2130968702, 2130968703, 2130969238, 2130969239, 2130969351, 2130969461, 2130969466};
    /**
     * h and h6 hold the same six values in the same order but are separate arrays. h == h6 is
     * false while Arrays.equals(h, h6) is true, and writing an element of one leaves the other
     * unchanged.
     */
    public static final int[] h = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * i's second value, 16843161, is also i6's only element and j's first.
     */
    public static final int[] i = {16842960, 16843161};
    public static final int[] j = {16843161, 16843849, 16843850, 16843851};
    public static final int[] k = {16842964, 16843919, 16844096, 2130968949, 2130968973, 2130969226, 2130969227, 2130969496};
    public static final int[] t = {2130969489, 2130969490, 2130969493, 2130969494};
    public static final int[] u = {2130969222, 2130969223, 2130969224};
    public static final int[] y = {16843033, 2130969480, 2130969620, 2130969621};
    public static final int[] z = {16843074, 2130969616, 2130969617, 2130969618};
    /**
     * A, B, y0, Y3, q8 and v8 all begin with 16842804.
     */
    public static final int[] A = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] B = {16842804, 2130968635, 2130968636, 2130968637, 2130968638, 2130968639, 2130968930, 2130968931, 2130968932, 2130968933, 2130968935, 2130968936, 2130968937, 2130968938, 2130969003, 2130969036, 2130969046, 2130969145, 2130969230, 2130969551, 2130969600};
    /**
     * C is the longest array here, with 125 entries: two small values followed by 123 large ones.
     * Many of the large ones form runs of consecutive numbers, such as 2130968576 to 2130968588
     * and 2130969692 to 2130969701.
     */
    public static final int[] C = {16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968610, 2130968614, 2130968615, 2130968616, 2130968617, 2130968633, 2130968677, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699, 2130968705, 2130968706, 2130968743, 2130968752, 2130968805, 2130968806, 2130968807, 2130968809, 2130968810, 2130968811, 2130968812, 2130968829, 2130968831, 2130968842, 2130968868, 2130968911, 2130968912, 2130968913, 2130968920, 2130968925, 2130968942, 2130968943, 2130968946, 2130968947, 2130968948, 2130969073, 2130969089, 2130969234, 2130969235, 2130969236, 2130969237, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969379, 2130969380, 2130969381, 2130969401, 2130969403, 2130969414, 2130969416, 2130969417, 2130969418, 2130969436, 2130969437, 2130969438, 2130969439, 2130969476, 2130969477, 2130969517, 2130969574, 2130969576, 2130969577, 2130969578, 2130969580, 2130969581, 2130969582, 2130969583, 2130969589, 2130969590, 2130969637, 2130969638, 2130969640, 2130969641, 2130969682, 2130969692, 2130969693, 2130969694, 2130969695, 2130969696, 2130969697, 2130969698, 2130969699, 2130969700, 2130969701};
    public static final int[] D = {2130968642, 2130968652, 2130968653, 2130968655, 2130968656, 2130968657, 2130969075, 2130969076, 2130969309, 2130969361, 2130969679, 2130969680};
    public static final int[] Q = {16843065, 2130969063, 2130969092, 2130969320, 2130969449, 2130969451, 2130969649, 2130969652, 2130969654};
    /**
     * Z ends with 2130969372, 2130969374 and 2130969375, three of the four values in C2. d0
     * contains all four, including 2130969378.
     */
    public static final int[] Z = {2130968650, 2130968949, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130969067, 2130969354, 2130969372, 2130969374, 2130969375};
    public static final int[] a0 = {16843072, 2130969108};
    public static final int[] d0 = {16843039, 16843040, 16843840, 2130968650, 2130968664, 2130968665, 2130968666, 2130968667, 2130968668, 2130968670, 2130968671, 2130968672, 2130969052, 2130969372, 2130969374, 2130969375, 2130969378, 2130969442, 2130969445};
    public static final int[] w0 = {2130968620};
    public static final int[] x0 = {16843071, 16843072, 2130968717, 2130968718, 2130968719, 2130968721, 2130968722, 2130968723, 2130968859, 2130968860, 2130968862, 2130968863, 2130968865};
    public static final int[] y0 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968746, 2130968747, 2130968750, 2130968751, 2130968753, 2130968754, 2130968755, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968768, 2130968769, 2130968770, 2130968772, 2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130968964, 2130969065, 2130969079, 2130969083, 2130969425, 2130969442, 2130969445, 2130969457, 2130969591, 2130969601};
    public static final int[] o1 = {2130968745, 2130968764, 2130968765, 2130968766, 2130969440, 2130969467, 2130969468};
    public static final int[] w1 = {2130969093, 2130969095, 2130969096};
    public static final int[] A1 = {2130968781, 2130968784};
    public static final int[] D1 = {2130968782, 2130969297, 2130969441};
    public static final int[] H1 = {2130968796, 2130968797, 2130968798, 2130968866, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968989, 2130969048, 2130969313, 2130969431, 2130969433, 2130969497, 2130969622, 2130969624, 2130969625, 2130969632, 2130969636};
    public static final int[] I1 = {2130969158, 2130969159};
    public static final int[] J1 = {16843173, 16843551, 16844359, 2130968621, 2130969139};
    public static final int[] K1 = {16843015, 2130968700, 2130968707, 2130968708};
    /**
     * L1 contains the 42 consecutive values 2130969160 to 2130969201, a run also present in full
     * in M1 and O1. L1 ends with 2130969684.
     */
    public static final int[] L1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968625, 2130968659, 2130968660, 2130968661, 2130968742, 2130968849, 2130968929, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969203, 2130969204, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969345, 2130969346, 2130969387, 2130969395, 2130969658, 2130969660, 2130969684};
    /**
     * M1 starts with the same value as L1, 16842948. Its large values end with 2130969220 rather
     * than L1's 2130969684.
     */
    public static final int[] M1 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968659, 2130968660, 2130968661, 2130968742, 2130968846, 2130968849, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969151, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969203, 2130969204, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969220};
    public static final int[] N1 = {2130968851, 2130969399};
    /**
     * O1 carries every value of L1 except the last, 2130969684, and adds 16843189, 16843190 and
     * 2130968910, each at its sorted position. Apart from those differences, the two arrays hold
     * the same values.
     */
    public static final int[] O1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968625, 2130968659, 2130968660, 2130968661, 2130968742, 2130968849, 2130968910, 2130968929, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969203, 2130969204, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969345, 2130969346, 2130969387, 2130969395, 2130969658, 2130969660};
    public static final int[] P1 = {2130969138, 2130969495};
    public static final int[] Q1 = {16842931, 2130969155, 2130969156, 2130969157, 2130969202, 2130969214, 2130969215};
    public static final int[] R1 = {2130968632, 2130968892, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968899, 2130968900};
    public static final int[] S1 = {2130968630, 2130968631, 2130968658, 2130968804, 2130968934, 2130969051, 2130969475, 2130969604};
    /**
     * T1's only value, 2130968949, also appears in a, k, Z, U1, Y1, R2, w4, M4 and W5.
     */
    public static final int[] T1 = {2130968949};
    public static final int[] U1 = {2130968795, 2130968949, 2130968983, 2130969065, 2130969457, 2130969465};
    public static final int[] V1 = {2130968662, 2130968663};
    /**
     * Y1 begins with 16842766, as do h4, U5 and e7.
     */
    public static final int[] Y1 = {16842766, 2130968650, 2130968651, 2130968676, 2130968949, 2130968964, 2130968995, 2130968996, 2130969065, 2130969077, 2130969311, 2130969408, 2130969425, 2130969442, 2130969445, 2130969457, 2130969674};
    /**
     * o2's single value is the first of V1's two.
     */
    public static final int[] o2 = {2130968662};
    public static final int[] q2 = {2130969126, 2130969231};
    public static final int[] t2 = {2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969043};
    public static final int[] u2 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969035, 2130969045, 2130969046, 2130969047, 2130969665};
    public static final int[] v2 = {16843017, 16843264, 2130969049};
    public static final int[] z2 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] A2 = {16843173, 16844052};
    public static final int[] B2 = {2130968623, 2130968694, 2130968867, 2130968887, 2130969370, 2130969426, 2130969427, 2130969429, 2130969686};
    public static final int[] C2 = {2130969372, 2130969374, 2130969375, 2130969378};
    /**
     * D2 has 18 entries. E2 drops D2's second and third values (16843552 and 16843553) and appends
     * 2130969688 to 2130969691, giving 20 entries.
     */
    public static final int[] D2 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968891, 2130969050, 2130969345, 2130969347, 2130969658, 2130969660};
    public static final int[] E2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968891, 2130969050, 2130969345, 2130969347, 2130969658, 2130969660, 2130969688, 2130969689, 2130969690, 2130969691};
    public static final int[] F2 = {2130968891, 2130968929, 2130969050, 2130969136, 2130969347, 2130969387, 2130969389, 2130969390, 2130969391, 2130969392, 2130969469, 2130969658};
    /**
     * G2's first 16 values equal E2's. Its last four are 2130969687 to 2130969690, one lower at
     * each position than E2's 2130969688 to 2130969691.
     */
    public static final int[] G2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968891, 2130969050, 2130969345, 2130969347, 2130969658, 2130969660, 2130969687, 2130969688, 2130969689, 2130969690};
    public static final int[] H2 = {2130969050, 2130969347, 2130969348, 2130969349, 2130969363, 2130969365, 2130969366, 2130969662, 2130969663, 2130969664};
    /**
     * I2's run from 2130969160 to 2130969201 omits 2130969191, unlike the same run in L1, M1 and
     * O1. An index computed from one of those arrays does not carry over to I2 past that point.
     */
    public static final int[] I2 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968659, 2130968660, 2130968661, 2130968742, 2130968849, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969203, 2130969204, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969310, 2130969315, 2130969319, 2130969323};
    public static final int[] J2 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968915, 2130968923, 2130969316, 2130969455};
    public static final int[] K2 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] L2 = {2130969090, 2130969094};
    public static final int[] M2 = {16843436, 16843437};
    public static final int[] N2 = {2130968643, 2130968644, 2130968645, 2130968646};
    public static final int[] O2 = {2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274};
    /**
     * P2's only value, 16843296, also appears in H5.
     */
    public static final int[] P2 = {16843296};
    public static final int[] R2 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968650, 2130968651, 2130968875, 2130968949, 2130969078, 2130969080, 2130969081, 2130969082, 2130969084, 2130969085, 2130969425, 2130969442, 2130969445, 2130969498, 2130969499};
    public static final int[] l3 = {2130968744, 2130969440, 2130969468};
    public static final int[] p3 = {16843277, 2130968901, 2130968902, 2130968903, 2130968904, 2130969360, 2130969415, 2130969702, 2130969703, 2130969704};
    public static final int[] y3 = {16843191, 16843192, 16843193, 16843194, 2130969105, 2130969119, 2130969120, 2130969127, 2130969128, 2130969132};
    public static final int[] J3 = {16843237, 2130968720, 2130968746, 2130968748, 2130968749, 2130968750, 2130969425, 2130969442, 2130969445, 2130969492, 2130969498, 2130969499};
    /**
     * K3 and O3 hold the same two values as distinct arrays, so changing an element of one does
     * not change the other.
     */
    public static final int[] K3 = {2130968707, 2130969675};
    public static final int[] N3 = {2130968916, 2130968921, 2130968922, 2130968924};
    public static final int[] O3 = {2130968707, 2130969675};
    /**
     * R3's pair, 2130969442 and 2130969445, also appears in d0, y0, Y1, R2, J3, M4, T5 and e7. q4
     * holds only the first of the two.
     */
    public static final int[] R3 = {2130969442, 2130969445};
    public static final int[] U3 = {16843958, 16844159, 2130969230};
    /**
     * Y3 shares its last two values, 16844159 and 2130969230, with U3 and differs only in its
     * first.
     */
    public static final int[] Y3 = {16842804, 16844159, 2130969230};
    public static final int[] c4 = {2130968783, 2130969137};
    public static final int[] d4 = {2130969354, 2130969507, 2130969623};
    public static final int[] h4 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] i4 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968607, 2130968609, 2130968622, 2130968852, 2130969084, 2130969085, 2130969362, 2130969450, 2130969643};
    public static final int[] j4 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969407, 2130969500};
    public static final int[] k4 = {2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329};
    public static final int[] l4 = {2130968625, 2130968929, 2130969344, 2130969346, 2130969387, 2130969658};
    public static final int[] m4 = {2130969364, 2130969367};
    public static final int[] n4 = {2130968628, 2130968888, 2130969151, 2130969330, 2130969345, 2130969458};
    public static final int[] o4 = {2130968905, 2130969152};
    public static final int[] p4 = {2130969548, 2130969549, 2130969550};
    public static final int[] q4 = {16843093, 16843097, 16843173, 2130969267, 2130969442};
    public static final int[] w4 = {2130968650, 2130968949, 2130969102, 2130969103, 2130969110, 2130969111, 2130969115, 2130969116, 2130969118, 2130969130, 2130969131, 2130969132, 2130969142, 2130969317};
    public static final int[] L4 = {2130969057, 2130969113, 2130969318};
    public static final int[] M4 = {16842931, 16842964, 16842973, 16843039, 2130968679, 2130968921, 2130968922, 2130968940, 2130968949, 2130969057, 2130969103, 2130969107, 2130969109, 2130969110, 2130969111, 2130969112, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969129, 2130969132, 2130969133, 2130969317, 2130969442, 2130969445, 2130969501, 2130969502, 2130969503, 2130969504, 2130969644};
    public static final int[] t5 = {2130968780, 2130969547};
    public static final int[] u5 = {2130968926, 2130968927, 2130968928, 2130969228, 2130969306, 2130969314, 2130969350, 2130969358, 2130969368, 2130969645, 2130969646, 2130969647};
    public static final int[] v5 = {16843126, 16843465, 2130969369};
    public static final int[] w5 = {2130969488};
    public static final int[] x5 = {16842972, 16843551, 2130969191, 2130969345, 2130969684};
    /**
     * y5's only value, 2130969297, is also D1's middle value.
     */
    public static final int[] y5 = {2130969297};
    public static final int[] A5 = {2130969321, 2130969678};
    public static final int[] B5 = {2130969371, 2130969377};
    public static final int[] C5 = {16842948, 16842987, 16842993, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969153, 2130969424, 2130969474, 2130969481};
    public static final int[] D5 = {2130969098};
    public static final int[] F5 = {2130968669};
    public static final int[] H5 = {16842970, 16843039, 16843296, 16843364, 2130968785, 2130968845, 2130968906, 2130969053, 2130969086, 2130969150, 2130969411, 2130969412, 2130969434, 2130969435, 2130969505, 2130969514, 2130969685};
    /**
     * I5 holds ten values spanning 2130968870 to 2130968880 with 2130968875 left out. That missing
     * value appears in R2.
     */
    public static final int[] I5 = {2130968870, 2130968871, 2130968872, 2130968873, 2130968874, 2130968876, 2130968877, 2130968878, 2130968879, 2130968880};
    /**
     * T5 begins with the seven consecutive values 2130968859 to 2130968865, of which x0 holds five
     * (all but 2130968861 and 2130968864).
     */
    public static final int[] T5 = {2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 2130968865, 2130969442, 2130969445, 2130969498, 2130969499};
    public static final int[] U5 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969054, 2130969055, 2130969140, 2130969141, 2130969605, 2130969606, 2130969607, 2130969608, 2130969609, 2130969613, 2130969614, 2130969615, 2130969619, 2130969649, 2130969650, 2130969651, 2130969653};
    public static final int[] V5 = {2130969471, 2130969472, 2130969473};
    public static final int[] W5 = {16843039, 2130968608, 2130968626, 2130968647, 2130968650, 2130968651, 2130968949, 2130969307};
    public static final int[] f6 = {16842930, 16843126, 16843131, 16843362, 2130969402};
    public static final int[] g6 = {16842960, 2130968850};
    public static final int[] h6 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] i6 = {16843161};
    public static final int[] j6 = {2130968907};
    public static final int[] k6 = {16843044, 16843045, 16843074, 2130969460, 2130969478, 2130969515, 2130969516, 2130969518, 2130969610, 2130969611, 2130969612, 2130969648, 2130969655, 2130969656};
    /**
     * l6 holds the second value of K3 and O3 alone.
     */
    public static final int[] l6 = {2130969675};
    public static final int[] m6 = {16842754, 16842994, 16843087};
    /**
     * n6 has 26 entries: 22 consecutive values from 2130969519 to 2130969540, then 2130969542,
     * 2130969544, 2130969545 and 2130969546.
     */
    public static final int[] n6 = {2130969519, 2130969520, 2130969521, 2130969522, 2130969523, 2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530, 2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537, 2130969538, 2130969539, 2130969540, 2130969542, 2130969544, 2130969545, 2130969546};
    /**
     * O6 ends with four large values, 2130969036, 2130969046, 2130969551 and 2130969600, each of
     * which is also in B.
     */
    public static final int[] O6 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969036, 2130969046, 2130969551, 2130969600};
    public static final int[] c7 = {2130969595};
    public static final int[] e7 = {16842766, 16842906, 16843039, 16843071, 16843088, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968881, 2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968970, 2130968971, 2130968974, 2130969059, 2130969060, 2130969061, 2130969062, 2130969068, 2130969069, 2130969071, 2130969072, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386, 2130969396, 2130969397, 2130969398, 2130969404, 2130969405, 2130969406, 2130969442, 2130969445, 2130969483, 2130969484, 2130969485, 2130969486, 2130969487, 2130969511, 2130969512, 2130969513};
    public static final int[] q8 = {16842804, 2130968962, 2130968963};
    public static final int[] u8 = {16842927, 16843072, 2130968701, 2130968793, 2130968794, 2130968853, 2130968854, 2130968855, 2130968856, 2130968857, 2130968858, 2130969250, 2130969251, 2130969308, 2130969317, 2130969352, 2130969353, 2130969402, 2130969506, 2130969508, 2130969509, 2130969622, 2130969626, 2130969627, 2130969628, 2130969629, 2130969630, 2130969631, 2130969633, 2130969634};
    public static final int[] v8 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968650};
    /**
     * w8 consists of the eleven values 16843552 to 16843560, 16843770 and 16843840, and D2
     * contains every one of them.
     */
    public static final int[] w8 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840};
    public static final int[] x8 = {16842960, 2130968640, 2130968847, 2130968848, 2130968944, 2130969152, 2130969342, 2130969387, 2130969482, 2130969657, 2130969659};
    public static final int[] y8 = {2130968850, 2130969420, 2130969421, 2130969422, 2130969423};
    public static final int[] z8 = {16842752, 16842970, 2130969373, 2130969376, 2130969602};
    public static final int[] A8 = {16842964, 2130968650, 2130968651};
    /**
     * B8's only value, 16842948, is the first element of L1, M1, O1, I2 and C5, and the second
     * element of J2.
     */
    public static final int[] B8 = {16842948};
    /**
     * C8 holds three values: 16842960, then the consecutive pair 16842994 and 16842995.
     */
    public static final int[] C8 = {16842960, 16842994, 16842995};
}
