// Stand-in for the startSmsRetriever call of the SMS Retriever client (obfuscated as c.d.a.b.g.b.i).
package c.d.a.b.g.b;

public class i {
}
