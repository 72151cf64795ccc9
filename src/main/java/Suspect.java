/** The accused and the analyses of the answers. */
public class Suspect
{
  /** The verdicts, one a lie level; ¶ stands for the owner, ¤ for the accused. */
  private static final String[] VERDICTS = {
    "¤ tells the truth.",
    "¤ seems to tell the truth, but the voice trembles a little.",
    "¶, be careful: ¤ is probably lying!",
    "¶, ¤ is lying! The voice analyzer found a strong tremble."
  };

  /** The name. */
  public String name;

  private int answers;
  private int lies;
  /**
   * Indexes VERDICTS. It stays 0, the first verdict, until an answer comes in.
   */
  private byte lastLie;

  public Suspect(String name)
  {
    this.name = name;
  }

  /** Puts value at every mark in the text. */
  public static String replace(String text, char mark, String value)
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
  public void addAnswer(boolean answered, byte lie, String question, long time)
  {
    // Unanswered questions change neither count nor the verdict.
    if (answered) {
      answers++;
      if (lie >= 2) {
        lies++;
      }
      lastLie = lie;
    }
  }

  /** The verdict of the last answer. */
  public String verdict(String owner)
  {
    // The owner is put in before the accused.
    return replace(replace(VERDICTS[lastLie], '¶', owner), '¤', name);
  }

  /** The summary of all answers. */
  public String summary(String owner)
  {
    // Two answers, one at level 3 and one at 1, give "Answers: 2" and "Lies: 1".
    return replace(replace("¶, here is the analysis of ¤.\nAnswers: " + answers + "\nLies: " + lies, '¶', owner), '¤', name);
  }
}
