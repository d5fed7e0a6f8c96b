/**
 * Abstract text accessors, with GameText supplying the implementation stored in Resources.texts.
 * Every method returns a String, and some build one from the arguments they are given.
 */
public abstract class TextScreen
{
  public abstract String a();

  public abstract String b();

  public abstract String f();

  public abstract String i();

  public abstract String j();

  public abstract String l();

  public abstract String m();

  public abstract String n();

  public abstract String a(int index);

  public abstract String o();

  public abstract String s();

  public abstract String w();

  public abstract String y();

  public abstract String z();

  public abstract String B();

  public abstract String a(String s1, String s2, String s3, String s4, String s5, String s6, String s7, int n);

  public abstract String C();

  public abstract String D();

  public abstract String E();

  public abstract String G();

  public abstract String K();

  public abstract String J();

  public abstract String L();

  public abstract String O();

  public abstract String a(String s);

  public abstract String S();

  public abstract String R();

  public abstract String U();

  public abstract String W();

  public abstract String Y();

  public abstract String ab();

  public abstract String ae();

  public abstract String ag();

  public abstract String aj();

  public abstract String a(String s1, String s2);

  public abstract String ak();

  public abstract String al();

  public abstract String ao();

  public abstract String ap();

  public abstract String aq();

  public abstract String ar();

  public abstract String at();

  public abstract String au();

  public abstract String aw();

  public abstract String ay();

  public abstract String aB();

  public abstract String aC();

  public abstract String aF();

  public abstract String aG();

  public abstract String c();

  public abstract String d();

  public abstract String e();

  public abstract String g();

  public abstract String h();

  public abstract String k();

  public abstract String p();

  public abstract String q();

  public abstract String r();

  public abstract String t();

  public abstract String u();

  public abstract String v();

  public abstract String a(String s1, int n1, int n2, String s2);

  public abstract String x();

  public abstract String A();

  public abstract String F();

  public abstract String b(int index);

  public abstract String H();

  public abstract String I();

  public abstract String M();

  public abstract String N();

  public abstract String P();

  public abstract String Q();

  public abstract String T();

  public abstract String V();

  public abstract String X();

  public abstract String Z();

  public abstract String aa();

  public abstract String ac();

  public abstract String ad();

  public abstract String af();

  public abstract String ai();

  public abstract String ah();

  public abstract String am();

  public abstract String an();

  public abstract String as();

  public abstract String av();

  public abstract String ax();

  public abstract String aA();

  public abstract String az();

  public abstract String aD();

  public abstract String aE();
}
