package com.xh.module.taskrewardstu.widget.ptc

/**
 * 题目类型
 */
object QuestionType {
    val SUBJECT_CHOICE = 1              /*选择题 */
    val SUBJECT_JUDGE = 2               /*判断题 */
    val SUBJECT_COMPLETION_SUB = 3      /*填空题（主观）*/
    val SUBJECT_COMPLETION_OBJ = 4      /*填空题（客观）*/
    val SUBJECT_ARTS = 5                /*文科综合 */
    val SUBJECT_SCIENCE = 6             /*理科综合 */
    val SUBJECT_READING = 7             /*阅读理解 */
    /**
     * Kept so that stored value 8 still resolves.
     */
    @Deprecated(message = "this function is deprecated!")
    val SUBJECT_MIXTURE = 8             /*混合题 */
    val SUBJECT_LISTENING = 9           /*听力题 */
    val SUBJECT_SUBSECTION = 10         /*分小节的主观题*/

    // 语文题型
    val SUBJECT_WORD_SPELL = 21         /*看汉字写拼音 */
    val SUBJECT_SENTENCE_SPELL = 22     /*看汉字词写拼音 */
    val SUBJECT_WORD_LISTENING_SPELL = 23   /*看词写汉字*/

    /**
     * This is 25, not the 2 of ModuleType.TEXT_DICTATION; the two sets of constants are separate.
     */
    val TEXT_DICTATION = 25         /*课文里主观听写题 */
    val TEXT_CHOICE = 11         /*课文里的选择题*/

    /**
     * 语文古诗朗读通用类型
     */
    val ANCIENT_POEM_RECITE = 26
}
