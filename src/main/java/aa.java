/** The accused and the analyses of the answers. */
public class aa
{
  /** The verdicts, one a lie level; ¶ stands for the owner, ¤ for the accused. */
  private static final String[] VERDICTS = {
    "¤ tells the truth.",
    "¤ seems to tell the truth, but the voice trembles a little.",
    "¶, be careful: ¤ is probably lying!",
    "¶, ¤ is lying! The voice analyzer found a strong tremble."
  };

  /** The name. */
  public String a;

  private int answers;
  private int lies;
  private byte lastLie;

  public aa(String name)
  {
    a = name;
  }

  /** Puts value at every mark in the text. */
  public static String a(String text, char mark, String value)
  {
    StringBuffer result = new StringBuffer();
    for (int n = 0; n < text.length(); n++) {
      if (text.charAt(n) == mark) {
        result.append(value);
      } else {
        result.append(text.charAt(n));
      }
    }
    return result.toString();
  }

  /** Counts an answer when answered; lie is 0 to 3, and 2 and 3 count as lies. */
  public void a(boolean answered, byte lie, String question, long time)
  {
    if (answered) {
      answers++;
      if (lie >= 2) {
        lies++;
      }
      lastLie = lie;
    }
  }

  /** The verdict of the last answer. */
  public String a(String owner)
  {
    return a(a(VERDICTS[lastLie], '¶', owner), '¤', a);
  }

  /** The summary of all answers. */
  public String b(String owner)
  {
    return a(a("¶, here is the analysis of ¤.\nAnswers: " + answers + "\nLies: " + lies, '¶', owner), '¤', a);
  }
}
