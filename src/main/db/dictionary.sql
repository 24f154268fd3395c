-- Dictionary database of the Korean-English dictionary: schema and data, the source of the asset
-- src/main/assets/dictPic.jpg (tools/build-db.sh turns it into the SQLite file MyDBHelper installs).
--
-- Encoding (our own plain reversible format, decoded by StringDecrypter):
--   * korWordList.reading, engWordList.US_phonetic, engWordList.UK_phonetic, engWordList.grammars and
--     sentenceList.korean hold the Base64 (standard alphabet, padded) of the UTF-8 text
--     (printf %s 'sagwa' | base64  ->  c2Fnd2E=); the plain text follows in a comment.
--   * posTypes, engPosTypes, grammarTypes and chiDefTypes hold one code per part, each written as the decimal
--     number (code + the row's _id): code 2 of row 1005 is '1007'. The code names follow in a comment.
--   * char(2) separates parts of speech and list items, char(3) the senses of one part of speech;
--     grammars is the char(2)-list of forms (one per grammarTypes code), encoded as a whole.
--   * displayWord, indexWord, explanations, chiDefinitions, engExplanations and sentenceList.english are plain.
--
-- Codes and their labels (SharedClass; the arrays are in src/main/res/values/labels.xml):
--   posTypes of Korean and English entries (SharedClass.wordUsageType, array word_usage_types):
--       0 noun, 1 verb, 2 adjective, 3 adverb, 4 pronoun, 5 preposition, 6 conjunction, 7 interjection,
--       8 determiner, 9 numeral, 10 particle, 11 abbreviation
--   engPosTypes (SharedClass.engPartOfSpeechText, array eng_pos_types):
--       0 noun, 1 verb, 2 adjective, 3 adverb, 4 pronoun, 5 preposition, 6 conjunction, 7 interjection,
--       8 determiner, 9 abbreviation
--   grammarTypes (SharedClass.grammarType):
--       0 plural, 1 past tense, 2 past participle, 3 present participle, 4 third person singular, 5 comparative,
--       6 superlative
--   chiDefTypes (SharedClass.chiDefType):
--       0 c = the hanja spelling (several spellings joined by commas), 1 character meanings
--
-- Ids: Korean entries below 92751 (MyDBHelper.ENGLISH_START), English entries from 92751. Text columns hold ''
-- rather than NULL. Ids and ranges are compared as numbers, so id columns are INTEGER.
--
-- Index words: an English entry is indexed by its word and its forms, a Korean entry by its displayWord and by its
-- reading (the plain text of korWordList.reading), so a search finds it in Hangul and in Latin letters. Within a
-- block the ids follow the alphabetical order of the index words.

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE korWordList (
    _id INTEGER PRIMARY KEY,
    displayWord TEXT NOT NULL DEFAULT '',
    reading TEXT NOT NULL DEFAULT '',
    posTypes TEXT NOT NULL DEFAULT '',
    explanations TEXT NOT NULL DEFAULT '',
    chiDefTypes TEXT NOT NULL DEFAULT '',
    chiDefinitions TEXT NOT NULL DEFAULT '',
    isSelectable INTEGER NOT NULL DEFAULT 0);

CREATE TABLE engWordList (
    _id INTEGER PRIMARY KEY,
    displayWord TEXT NOT NULL DEFAULT '',
    US_phonetic TEXT NOT NULL DEFAULT '',
    UK_phonetic TEXT NOT NULL DEFAULT '',
    posTypes TEXT NOT NULL DEFAULT '',
    explanations TEXT NOT NULL DEFAULT '',
    grammarTypes TEXT NOT NULL DEFAULT '',
    grammars TEXT NOT NULL DEFAULT '',
    engPosTypes TEXT NOT NULL DEFAULT '',
    engExplanations TEXT NOT NULL DEFAULT '',
    isSelectable INTEGER NOT NULL DEFAULT 0);

CREATE TABLE indexWordList (_id INTEGER PRIMARY KEY, indexWord TEXT NOT NULL DEFAULT '');
CREATE TABLE ref_indexWordList (indexWordList_id INTEGER NOT NULL, wordList_id INTEGER NOT NULL);
CREATE TABLE sentenceList (_id INTEGER PRIMARY KEY, english TEXT NOT NULL DEFAULT '', korean TEXT NOT NULL DEFAULT '');
CREATE TABLE exampleList (wordList_id INTEGER NOT NULL, sentenceList_id INTEGER NOT NULL, explainOrder INTEGER NOT NULL DEFAULT 0);
CREATE TABLE relationList (wordList_id INTEGER NOT NULL, linkage_id INTEGER NOT NULL);
CREATE TABLE migrationList (_id INTEGER PRIMARY KEY, wordList_id INTEGER NOT NULL);
-- named only by a query MyDBHelper.getWordById always replaces
CREATE TABLE wordList (_id INTEGER PRIMARY KEY, displayWord TEXT NOT NULL DEFAULT '');

CREATE INDEX indexWord_idx ON indexWordList (indexWord);
CREATE INDEX ref_indexWord_idx ON ref_indexWordList (indexWordList_id);
CREATE INDEX example_word_idx ON exampleList (wordList_id);
CREATE INDEX relation_word_idx ON relationList (wordList_id);

BEGIN;

-- ---------------------------------------------------------------- Korean entries (_id 1 .. 92750)
-- 가게 [gage] noun: shop; store
INSERT INTO korWordList VALUES (1001, '가게', 'Z2FnZQ==' /* gage */,
    '1001' /* noun */,
    'shop' || char(3) || 'store',
    '', '', 1);
-- 가다 [gada] verb: go; leave; (of time) pass
INSERT INTO korWordList VALUES (1002, '가다', 'Z2FkYQ==' /* gada */,
    '1003' /* verb */,
    'go' || char(3) || 'leave' || char(3) || '(of time) pass',
    '', '', 1);
-- 가방 [gabang] noun: bag
INSERT INTO korWordList VALUES (1003, '가방', 'Z2FiYW5n' /* gabang */,
    '1003' /* noun */,
    'bag',
    '', '', 1);
-- 가수 [gasu] noun: singer  {歌手}
INSERT INTO korWordList VALUES (1004, '가수', 'Z2FzdQ==' /* gasu */,
    '1004' /* noun */,
    'singer',
    '1004' || char(2) || '1005' /* c, character meanings */,
    '歌手' || char(2) || '歌 (노래 가) song; 手 (손 수) hand', 1);
-- 가족 [gajok] noun: family  {家族}
INSERT INTO korWordList VALUES (1005, '가족', 'Z2Fqb2s=' /* gajok */,
    '1005' /* noun */,
    'family',
    '1005' || char(2) || '1006' /* c, character meanings */,
    '家族' || char(2) || '家 (집 가) house; 族 (겨레 족) clan', 1);
-- 공부 [gongbu] noun: study; learning  {工夫}
INSERT INTO korWordList VALUES (1006, '공부', 'Z29uZ2J1' /* gongbu */,
    '1006' /* noun */,
    'study' || char(3) || 'learning',
    '1006' || char(2) || '1007' /* c, character meanings */,
    '工夫' || char(2) || '工 (장인 공) work; 夫 (지아비 부) man', 1);
-- 과일 [gwail] noun: fruit
INSERT INTO korWordList VALUES (1007, '과일', 'Z3dhaWw=' /* gwail */,
    '1007' /* noun */,
    'fruit',
    '', '', 1);
-- 나무 [namu] noun: tree; wood
INSERT INTO korWordList VALUES (1008, '나무', 'bmFtdQ==' /* namu */,
    '1008' /* noun */,
    'tree' || char(3) || 'wood',
    '', '', 1);
-- 내일 [naeil] noun: tomorrow | adverb: tomorrow  {來日}
INSERT INTO korWordList VALUES (1009, '내일', 'bmFlaWw=' /* naeil */,
    '1009' || char(2) || '1012' /* noun, adverb */,
    ('tomorrow' || char(2) || 'tomorrow'),
    '1009' || char(2) || '1010' /* c, character meanings */,
    '來日' || char(2) || '來 (올 래) come; 日 (날 일) day', 1);
-- 마시다 [masida] verb: drink
INSERT INTO korWordList VALUES (1010, '마시다', 'bWFzaWRh' /* masida */,
    '1011' /* verb */,
    'drink',
    '', '', 1);
-- 먹다 [meokda] verb: eat; take (medicine)
INSERT INTO korWordList VALUES (1011, '먹다', 'bWVva2Rh' /* meokda */,
    '1012' /* verb */,
    'eat' || char(3) || 'take (medicine)',
    '', '', 1);
-- 물 [mul] noun: water
INSERT INTO korWordList VALUES (1012, '물', 'bXVs' /* mul */,
    '1012' /* noun */,
    'water',
    '', '', 1);
-- 사과 [sagwa] noun: apple; apology  {沙果,謝過}
INSERT INTO korWordList VALUES (1013, '사과', 'c2Fnd2E=' /* sagwa */,
    '1013' /* noun */,
    'apple' || char(3) || 'apology',
    '1013' || char(2) || '1014' /* c, character meanings */,
    '沙果,謝過' || char(2) || '沙 (모래 사) sand; 果 (실과 과) fruit; 謝 (사례할 사) thank, apologize; 過 (지날 과) pass, fault', 1);
-- 사과나무 [sagwanamu] noun: apple tree
INSERT INTO korWordList VALUES (1014, '사과나무', 'c2Fnd2FuYW11' /* sagwanamu */,
    '1014' /* noun */,
    'apple tree',
    '', '', 0);
-- 사람 [saram] noun: person; people
INSERT INTO korWordList VALUES (1015, '사람', 'c2FyYW0=' /* saram */,
    '1015' /* noun */,
    'person' || char(3) || 'people',
    '', '', 1);
-- 사랑 [sarang] noun: love
INSERT INTO korWordList VALUES (1016, '사랑', 'c2FyYW5n' /* sarang */,
    '1016' /* noun */,
    'love',
    '', '', 1);
-- 사전 [sajeon] noun: dictionary  {辭典}
INSERT INTO korWordList VALUES (1017, '사전', 'c2FqZW9u' /* sajeon */,
    '1017' /* noun */,
    'dictionary',
    '1017' || char(2) || '1018' /* c, character meanings */,
    '辭典' || char(2) || '辭 (말씀 사) words; 典 (법 전) standard book', 1);
-- 선생님 [seonsaengnim] noun: teacher
INSERT INTO korWordList VALUES (1018, '선생님', 'c2VvbnNhZW5nbmlt' /* seonsaengnim */,
    '1018' /* noun */,
    'teacher',
    '', '', 1);
-- 영어 [yeongeo] noun: English (language)  {英語}
INSERT INTO korWordList VALUES (1019, '영어', 'eWVvbmdlbw==' /* yeongeo */,
    '1019' /* noun */,
    'English (language)',
    '1019' || char(2) || '1020' /* c, character meanings */,
    '英語' || char(2) || '英 (꽃부리 영) flower, England; 語 (말씀 어) language', 1);
-- 오늘 [oneul] noun: today | adverb: today
INSERT INTO korWordList VALUES (1020, '오늘', 'b25ldWw=' /* oneul */,
    '1020' || char(2) || '1023' /* noun, adverb */,
    ('today' || char(2) || 'today'),
    '', '', 1);
-- 우유 [uyu] noun: milk  {牛乳}
INSERT INTO korWordList VALUES (1021, '우유', 'dXl1' /* uyu */,
    '1021' /* noun */,
    'milk',
    '1021' || char(2) || '1022' /* c, character meanings */,
    '牛乳' || char(2) || '牛 (소 우) cow; 乳 (젖 유) milk', 1);
-- 잘 [jal] adverb: well; often
INSERT INTO korWordList VALUES (1022, '잘', 'amFs' /* jal */,
    '1025' /* adverb */,
    'well' || char(3) || 'often',
    '', '', 1);
-- 좋다 [jota] adjective: good; nice; fine
INSERT INTO korWordList VALUES (1023, '좋다', 'am90YQ==' /* jota */,
    '1025' /* adjective */,
    'good' || char(3) || 'nice' || char(3) || 'fine',
    '', '', 1);
-- 집 [jip] noun: house; home
INSERT INTO korWordList VALUES (1024, '집', 'amlw' /* jip */,
    '1024' /* noun */,
    'house' || char(3) || 'home',
    '', '', 1);
-- 책 [chaek] noun: book  {冊}
INSERT INTO korWordList VALUES (1025, '책', 'Y2hhZWs=' /* chaek */,
    '1025' /* noun */,
    'book',
    '1025' || char(2) || '1026' /* c, character meanings */,
    '冊' || char(2) || '冊 (책 책) book', 1);
-- 친구 [chingu] noun: friend  {親舊}
INSERT INTO korWordList VALUES (1026, '친구', 'Y2hpbmd1' /* chingu */,
    '1026' /* noun */,
    'friend',
    '1026' || char(2) || '1027' /* c, character meanings */,
    '親舊' || char(2) || '親 (친할 친) close; 舊 (예 구) old', 1);
-- 크다 [keuda] adjective: big; large; tall | verb: grow (up)
INSERT INTO korWordList VALUES (1027, '크다', 'a2V1ZGE=' /* keuda */,
    '1029' || char(2) || '1028' /* adjective, verb */,
    ('big' || char(3) || 'large' || char(3) || 'tall' || char(2) || 'grow (up)'),
    '', '', 1);
-- 학교 [hakgyo] noun: school  {學校}
INSERT INTO korWordList VALUES (1028, '학교', 'aGFrZ3lv' /* hakgyo */,
    '1028' /* noun */,
    'school',
    '1028' || char(2) || '1029' /* c, character meanings */,
    '學校' || char(2) || '學 (배울 학) learn; 校 (학교 교) school', 1);
-- 학생 [haksaeng] noun: student  {學生}
INSERT INTO korWordList VALUES (1029, '학생', 'aGFrc2Flbmc=' /* haksaeng */,
    '1029' /* noun */,
    'student',
    '1029' || char(2) || '1030' /* c, character meanings */,
    '學生' || char(2) || '學 (배울 학) learn; 生 (날 생) life', 1);
-- 한국 [hanguk] noun: Korea; South Korea  {韓國}
INSERT INTO korWordList VALUES (1030, '한국', 'aGFuZ3Vr' /* hanguk */,
    '1030' /* noun */,
    'Korea' || char(3) || 'South Korea',
    '1030' || char(2) || '1031' /* c, character meanings */,
    '韓國' || char(2) || '韓 (한국 한) Korea; 國 (나라 국) country', 1);
-- 한국어 [hangugeo] noun: Korean (language)  {韓國語}
INSERT INTO korWordList VALUES (1031, '한국어', 'aGFuZ3VnZW8=' /* hangugeo */,
    '1031' /* noun */,
    'Korean (language)',
    '1031' || char(2) || '1032' /* c, character meanings */,
    '韓國語' || char(2) || '韓 (한국 한) Korea; 國 (나라 국) country; 語 (말씀 어) language', 1);

-- ---------------------------------------------------------------- English entries (_id 92751 ..)
-- apology /əˈpɑːlədʒi/ (UK /əˈpɒlədʒi/) noun: 사과
INSERT INTO engWordList VALUES (92751, 'apology', 'yZnLiHDJkcuQbMmZZMqSaQ==' /* əˈpɑːlədʒi */, 'yZnLiHDJkmzJmWTKkmk=' /* əˈpɒlədʒi */,
    '92751' /* noun */,
    '사과',
    '92751' /* plural */,
    'YXBvbG9naWVz' /* apologies */,
    '92751' /* noun */,
    'words saying that you are sorry for something you did wrong', 1);
-- apple /ˈæpəl/ (UK /ˈæpl/) noun: 사과
INSERT INTO engWordList VALUES (92752, 'apple', 'y4jDpnDJmWw=' /* ˈæpəl */, 'y4jDpnBs' /* ˈæpl */,
    '92752' /* noun */,
    '사과',
    '92752' /* plural */,
    'YXBwbGVz' /* apples */,
    '92752' /* noun */,
    'a round fruit with red, green or yellow skin and firm white flesh', 1);
-- apply /əˈplaɪ/ (UK /əˈplaɪ/) verb: 신청하다, 지원하다; 적용하다; (크림 등을) 바르다
INSERT INTO engWordList VALUES (92753, 'apply', 'yZnLiHBsYcmq' /* əˈplaɪ */, 'yZnLiHBsYcmq' /* əˈplaɪ */,
    '92754' /* verb */,
    '신청하다, 지원하다' || char(3) || '적용하다' || char(3) || '(크림 등을) 바르다',
    '92754' || char(2) || '92755' || char(2) || '92756' || char(2) || '92757' /* past tense, past participle, present participle, third person singular */,
    'YXBwbGllZAJhcHBsaWVkAmFwcGx5aW5nAmFwcGxpZXM=' /* applied, applied, applying, applies */,
    '92754' /* verb */,
    'to ask formally for something such as a job or a place at a school' || char(3) || 'to use a rule, method or idea in a particular situation' || char(3) || 'to put a substance such as cream onto a surface', 1);
-- bag /bæɡ/ (UK /bæɡ/) noun: 가방; 봉지
INSERT INTO engWordList VALUES (92754, 'bag', 'YsOmyaE=' /* bæɡ */, 'YsOmyaE=' /* bæɡ */,
    '92754' /* noun */,
    '가방' || char(3) || '봉지',
    '92754' /* plural */,
    'YmFncw==' /* bags */,
    '92754' /* noun */,
    'a container of cloth, leather, paper or plastic for carrying things', 1);
-- big /bɪɡ/ (UK /bɪɡ/) adjective: 큰; 중요한
INSERT INTO engWordList VALUES (92755, 'big', 'YsmqyaE=' /* bɪɡ */, 'YsmqyaE=' /* bɪɡ */,
    '92757' /* adjective */,
    '큰' || char(3) || '중요한',
    '92760' || char(2) || '92761' /* comparative, superlative */,
    'YmlnZ2VyAmJpZ2dlc3Q=' /* bigger, biggest */,
    '92757' /* adjective */,
    'large in size or amount' || char(3) || 'important or serious', 1);
-- book /bʊk/ (UK /bʊk/) noun: 책 | verb: 예약하다
INSERT INTO engWordList VALUES (92756, 'book', 'YsqKaw==' /* bʊk */, 'YsqKaw==' /* bʊk */,
    '92756' || char(2) || '92757' /* noun, verb */,
    ('책' || char(2) || '예약하다'),
    '92756' || char(2) || '92757' || char(2) || '92758' || char(2) || '92759' || char(2) || '92760' /* plural, past tense, past participle, present participle, third person singular */,
    'Ym9va3MCYm9va2VkAmJvb2tlZAJib29raW5nAmJvb2tz' /* books, booked, booked, booking, books */,
    '92756' || char(2) || '92757' /* noun, verb */,
    ('a set of printed pages fastened together inside a cover' || char(2) || 'to arrange to have a seat, room or ticket at a later time'), 1);
-- dictionary /ˈdɪkʃəneri/ (UK /ˈdɪkʃənri/) noun: 사전
INSERT INTO engWordList VALUES (92757, 'dictionary', 'y4hkyapryoPJmW5lcmk=' /* ˈdɪkʃəneri */, 'y4hkyapryoPJmW5yaQ==' /* ˈdɪkʃənri */,
    '92757' /* noun */,
    '사전',
    '92757' /* plural */,
    'ZGljdGlvbmFyaWVz' /* dictionaries */,
    '92757' /* noun */,
    'a book or electronic resource that lists words in alphabetical order and explains their meanings', 1);
-- drink /drɪŋk/ (UK /drɪŋk/) verb: 마시다; 술을 마시다 | noun: 음료; 술
INSERT INTO engWordList VALUES (92758, 'drink', 'ZHLJqsWLaw==' /* drɪŋk */, 'ZHLJqsWLaw==' /* drɪŋk */,
    '92759' || char(2) || '92758' /* verb, noun */,
    ('마시다' || char(3) || '술을 마시다' || char(2) || '음료' || char(3) || '술'),
    '92758' || char(2) || '92759' || char(2) || '92760' || char(2) || '92761' || char(2) || '92762' /* plural, past tense, past participle, present participle, third person singular */,
    'ZHJpbmtzAmRyYW5rAmRydW5rAmRyaW5raW5nAmRyaW5rcw==' /* drinks, drank, drunk, drinking, drinks */,
    '92759' || char(2) || '92758' /* verb, noun */,
    ('to take liquid into your mouth and swallow it' || char(3) || 'to drink alcohol' || char(2) || 'a liquid for drinking, or an amount of it' || char(3) || 'an alcoholic drink'), 1);
-- eat /iːt/ (UK /iːt/) verb: 먹다; 식사하다
INSERT INTO engWordList VALUES (92759, 'eat', 'acuQdA==' /* iːt */, 'acuQdA==' /* iːt */,
    '92760' /* verb */,
    '먹다' || char(3) || '식사하다',
    '92760' || char(2) || '92761' || char(2) || '92762' || char(2) || '92763' /* past tense, past participle, present participle, third person singular */,
    'YXRlAmVhdGVuAmVhdGluZwJlYXRz' /* ate, eaten, eating, eats */,
    '92760' /* verb */,
    'to put food in your mouth, chew it and swallow it' || char(3) || 'to have a meal', 1);
-- English /ˈɪŋɡlɪʃ/ (UK /ˈɪŋɡlɪʃ/) noun: 영어 | adjective: 영어의; 영국의
INSERT INTO engWordList VALUES (92760, 'English', 'y4jJqsWLyaFsyarKgw==' /* ˈɪŋɡlɪʃ */, 'y4jJqsWLyaFsyarKgw==' /* ˈɪŋɡlɪʃ */,
    '92760' || char(2) || '92762' /* noun, adjective */,
    ('영어' || char(2) || '영어의' || char(3) || '영국의'),
    '',
    '',
    '92760' || char(2) || '92762' /* noun, adjective */,
    ('the language of the United Kingdom, the United States and many other countries' || char(2) || 'relating to England, its people or the English language'), 1);
-- family /ˈfæməli/ (UK /ˈfæmɪli/) noun: 가족; 가정
INSERT INTO engWordList VALUES (92761, 'family', 'y4hmw6ZtyZlsaQ==' /* ˈfæməli */, 'y4hmw6ZtyapsaQ==' /* ˈfæmɪli */,
    '92761' /* noun */,
    '가족' || char(3) || '가정',
    '92761' /* plural */,
    'ZmFtaWxpZXM=' /* families */,
    '92761' /* noun */,
    'a group of people related to each other, such as parents and their children', 1);
-- friend /frend/ (UK /frend/) noun: 친구
INSERT INTO engWordList VALUES (92762, 'friend', 'ZnJlbmQ=' /* frend */, 'ZnJlbmQ=' /* frend */,
    '92762' /* noun */,
    '친구',
    '92762' /* plural */,
    'ZnJpZW5kcw==' /* friends */,
    '92762' /* noun */,
    'a person you know well and like, who is not a member of your family', 1);
-- fruit /fruːt/ (UK /fruːt/) noun: 과일; 열매
INSERT INTO engWordList VALUES (92763, 'fruit', 'ZnJ1y5B0' /* fruːt */, 'ZnJ1y5B0' /* fruːt */,
    '92763' /* noun */,
    '과일' || char(3) || '열매',
    '92763' /* plural */,
    'ZnJ1aXRz' /* fruits */,
    '92763' /* noun */,
    'the soft part of a plant that contains seeds and can usually be eaten', 1);
-- go /ɡoʊ/ (UK /ɡəʊ/) verb: 가다; (일이) 진행되다 | noun: 시도; 차례
INSERT INTO engWordList VALUES (92764, 'go', 'yaFvyoo=' /* ɡoʊ */, 'yaHJmcqK' /* ɡəʊ */,
    '92765' || char(2) || '92764' /* verb, noun */,
    ('가다' || char(3) || '(일이) 진행되다' || char(2) || '시도' || char(3) || '차례'),
    '92764' || char(2) || '92765' || char(2) || '92766' || char(2) || '92767' || char(2) || '92768' /* plural, past tense, past participle, present participle, third person singular */,
    'Z29lcwJ3ZW50AmdvbmUCZ29pbmcCZ29lcw==' /* goes, went, gone, going, goes */,
    '92765' || char(2) || '92764' /* verb, noun */,
    ('to move or travel from one place to another' || char(3) || 'to happen or develop in a particular way' || char(2) || 'an attempt to do something' || char(3) || 'a turn to play in a game'), 1);
-- good /ɡʊd/ (UK /ɡʊd/) adjective: 좋은; 착한; 잘하는 | noun: 선; 이익
INSERT INTO engWordList VALUES (92765, 'good', 'yaHKimQ=' /* ɡʊd */, 'yaHKimQ=' /* ɡʊd */,
    '92767' || char(2) || '92765' /* adjective, noun */,
    ('좋은' || char(3) || '착한' || char(3) || '잘하는' || char(2) || '선' || char(3) || '이익'),
    '92770' || char(2) || '92771' /* comparative, superlative */,
    'YmV0dGVyAmJlc3Q=' /* better, best */,
    '92767' || char(2) || '92765' /* adjective, noun */,
    ('of high quality or of an acceptable standard' || char(3) || 'morally right; kind' || char(3) || 'able to do something well' || char(2) || 'behaviour that is morally right' || char(3) || 'something that helps a person or group'), 1);
-- home /hoʊm/ (UK /həʊm/) noun: 집; 가정 | adverb: 집에; 집으로 | adjective: 집의; 가정의
INSERT INTO engWordList VALUES (92766, 'home', 'aG/Kim0=' /* hoʊm */, 'aMmZyopt' /* həʊm */,
    '92766' || char(2) || '92769' || char(2) || '92768' /* noun, adverb, adjective */,
    ('집' || char(3) || '가정' || char(2) || '집에' || char(3) || '집으로' || char(2) || '집의' || char(3) || '가정의'),
    '92766' /* plural */,
    'aG9tZXM=' /* homes */,
    '92766' || char(2) || '92769' || char(2) || '92768' /* noun, adverb, adjective */,
    ('the place where you live' || char(2) || 'to or at the place where you live' || char(2) || 'relating to the place where you live'), 1);
-- house /haʊs/ (UK /haʊs/) noun: 집; 주택
INSERT INTO engWordList VALUES (92767, 'house', 'aGHKinM=' /* haʊs */, 'aGHKinM=' /* haʊs */,
    '92767' /* noun */,
    '집' || char(3) || '주택',
    '92767' /* plural */,
    'aG91c2Vz' /* houses */,
    '92767' /* noun */,
    'a building that people live in, usually one family', 1);
-- Korea /kəˈriːə/ (UK /kəˈriːə/) noun: 한국
INSERT INTO engWordList VALUES (92768, 'Korea', 'a8mZy4hyacuQyZk=' /* kəˈriːə */, 'a8mZy4hyacuQyZk=' /* kəˈriːə */,
    '92768' /* noun */,
    '한국',
    '',
    '',
    '92768' /* noun */,
    'a region in East Asia, divided since 1948 into North Korea and South Korea' || char(3) || 'South Korea', 1);
-- Korean /kəˈriːən/ (UK /kəˈriːən/) noun: 한국인; 한국어 | adjective: 한국의
INSERT INTO engWordList VALUES (92769, 'Korean', 'a8mZy4hyacuQyZlu' /* kəˈriːən */, 'a8mZy4hyacuQyZlu' /* kəˈriːən */,
    '92769' || char(2) || '92771' /* noun, adjective */,
    ('한국인' || char(3) || '한국어' || char(2) || '한국의'),
    '92769' /* plural */,
    'S29yZWFucw==' /* Koreans */,
    '92769' || char(2) || '92771' /* noun, adjective */,
    ('a person from Korea' || char(3) || 'the language of Korea' || char(2) || 'relating to Korea, its people or its language'), 1);
-- live /lɪv/ (UK /lɪv/) verb: 살다; 살아 있다
INSERT INTO engWordList VALUES (92770, 'live', 'bMmqdg==' /* lɪv */, 'bMmqdg==' /* lɪv */,
    '92771' /* verb */,
    '살다' || char(3) || '살아 있다',
    '92771' || char(2) || '92772' || char(2) || '92773' || char(2) || '92774' /* past tense, past participle, present participle, third person singular */,
    'bGl2ZWQCbGl2ZWQCbGl2aW5nAmxpdmVz' /* lived, lived, living, lives */,
    '92771' /* verb */,
    'to have your home in a particular place' || char(3) || 'to be alive', 1);
-- love /lʌv/ (UK /lʌv/) noun: 사랑 | verb: 사랑하다; 아주 좋아하다
INSERT INTO engWordList VALUES (92771, 'love', 'bMqMdg==' /* lʌv */, 'bMqMdg==' /* lʌv */,
    '92771' || char(2) || '92772' /* noun, verb */,
    ('사랑' || char(2) || '사랑하다' || char(3) || '아주 좋아하다'),
    '92771' || char(2) || '92772' || char(2) || '92773' || char(2) || '92774' || char(2) || '92775' /* plural, past tense, past participle, present participle, third person singular */,
    'bG92ZXMCbG92ZWQCbG92ZWQCbG92aW5nAmxvdmVz' /* loves, loved, loved, loving, loves */,
    '92771' || char(2) || '92772' /* noun, verb */,
    ('a strong feeling of caring about someone or liking someone very much' || char(2) || 'to care very much about someone' || char(3) || 'to like something very much'), 1);
-- milk /mɪlk/ (UK /mɪlk/) noun: 우유; 젖 | verb: 젖을 짜다
INSERT INTO engWordList VALUES (92772, 'milk', 'bcmqbGs=' /* mɪlk */, 'bcmqbGs=' /* mɪlk */,
    '92772' || char(2) || '92773' /* noun, verb */,
    ('우유' || char(3) || '젖' || char(2) || '젖을 짜다'),
    '92773' || char(2) || '92774' || char(2) || '92775' || char(2) || '92776' /* past tense, past participle, present participle, third person singular */,
    'bWlsa2VkAm1pbGtlZAJtaWxraW5nAm1pbGtz' /* milked, milked, milking, milks */,
    '92772' || char(2) || '92773' /* noun, verb */,
    ('the white liquid that female mammals make to feed their young, especially that of cows drunk by people' || char(2) || 'to take milk from a cow or another animal'), 1);
-- person /ˈpɜːrsn/ (UK /ˈpɜːsn/) noun: 사람
INSERT INTO engWordList VALUES (92773, 'person', 'y4hwyZzLkHJzbg==' /* ˈpɜːrsn */, 'y4hwyZzLkHNu' /* ˈpɜːsn */,
    '92773' /* noun */,
    '사람',
    '92773' /* plural */,
    'cGVvcGxl' /* people */,
    '92773' /* noun */,
    'a human being; a man, woman or child', 1);
-- school /skuːl/ (UK /skuːl/) noun: 학교; 수업; (대학의) 학부
INSERT INTO engWordList VALUES (92774, 'school', 'c2t1y5Bs' /* skuːl */, 'c2t1y5Bs' /* skuːl */,
    '92774' /* noun */,
    '학교' || char(3) || '수업' || char(3) || '(대학의) 학부',
    '92774' /* plural */,
    'c2Nob29scw==' /* schools */,
    '92774' /* noun */,
    'a place where children go to be taught' || char(3) || 'the time during the day when children are taught' || char(3) || 'a department of a university', 1);
-- shop /ʃɑːp/ (UK /ʃɒp/) noun: 가게 | verb: 물건을 사다; 쇼핑하다
INSERT INTO engWordList VALUES (92775, 'shop', 'yoPJkcuQcA==' /* ʃɑːp */, 'yoPJknA=' /* ʃɒp */,
    '92775' || char(2) || '92776' /* noun, verb */,
    ('가게' || char(2) || '물건을 사다' || char(3) || '쇼핑하다'),
    '92775' || char(2) || '92776' || char(2) || '92777' || char(2) || '92778' || char(2) || '92779' /* plural, past tense, past participle, present participle, third person singular */,
    'c2hvcHMCc2hvcHBlZAJzaG9wcGVkAnNob3BwaW5nAnNob3Bz' /* shops, shopped, shopped, shopping, shops */,
    '92775' || char(2) || '92776' /* noun, verb */,
    ('a building or room where goods are sold' || char(2) || 'to go to shops to buy things'), 1);
-- singer /ˈsɪŋər/ (UK /ˈsɪŋə/) noun: 가수
INSERT INTO engWordList VALUES (92776, 'singer', 'y4hzyarFi8mZcg==' /* ˈsɪŋər */, 'y4hzyarFi8mZ' /* ˈsɪŋə */,
    '92776' /* noun */,
    '가수',
    '92776' /* plural */,
    'c2luZ2Vycw==' /* singers */,
    '92776' /* noun */,
    'a person who sings, especially as a job', 1);
-- steady /ˈstedi/ (UK /ˈstedi/) adjective: 꾸준한; 안정된; 흔들리지 않는
INSERT INTO engWordList VALUES (92777, 'steady', 'y4hzdGVkaQ==' /* ˈstedi */, 'y4hzdGVkaQ==' /* ˈstedi */,
    '92779' /* adjective */,
    '꾸준한' || char(3) || '안정된' || char(3) || '흔들리지 않는',
    '92782' || char(2) || '92783' /* comparative, superlative */,
    'c3RlYWRpZXICc3RlYWRpZXN0' /* steadier, steadiest */,
    '92779' /* adjective */,
    'developing or happening at a regular rate' || char(3) || 'firmly fixed and not shaking', 1);
-- student /ˈstuːdnt/ (UK /ˈstjuːdnt/) noun: 학생
INSERT INTO engWordList VALUES (92778, 'student', 'y4hzdHXLkGRudA==' /* ˈstuːdnt */, 'y4hzdGp1y5BkbnQ=' /* ˈstjuːdnt */,
    '92778' /* noun */,
    '학생',
    '92778' /* plural */,
    'c3R1ZGVudHM=' /* students */,
    '92778' /* noun */,
    'a person who is studying at a school, college or university', 1);
-- studio /ˈstuːdioʊ/ (UK /ˈstjuːdiəʊ/) noun: 스튜디오; 작업실
INSERT INTO engWordList VALUES (92779, 'studio', 'y4hzdHXLkGRpb8qK' /* ˈstuːdioʊ */, 'y4hzdGp1y5BkacmZyoo=' /* ˈstjuːdiəʊ */,
    '92779' /* noun */,
    '스튜디오' || char(3) || '작업실',
    '92779' /* plural */,
    'c3R1ZGlvcw==' /* studios */,
    '92779' /* noun */,
    'a room where radio or television programmes or recordings are made' || char(3) || 'a room where an artist or photographer works', 0);
-- study /ˈstʌdi/ (UK /ˈstʌdi/) verb: 공부하다; 연구하다 | noun: 공부; 연구; 서재
INSERT INTO engWordList VALUES (92780, 'study', 'y4hzdMqMZGk=' /* ˈstʌdi */, 'y4hzdMqMZGk=' /* ˈstʌdi */,
    '92781' || char(2) || '92780' /* verb, noun */,
    ('공부하다' || char(3) || '연구하다' || char(2) || '공부' || char(3) || '연구' || char(3) || '서재'),
    '92780' || char(2) || '92781' || char(2) || '92782' || char(2) || '92783' || char(2) || '92784' /* plural, past tense, past participle, present participle, third person singular */,
    'c3R1ZGllcwJzdHVkaWVkAnN0dWRpZWQCc3R1ZHlpbmcCc3R1ZGllcw==' /* studies, studied, studied, studying, studies */,
    '92781' || char(2) || '92780' /* verb, noun */,
    ('to spend time learning about a subject' || char(3) || 'to look at something carefully' || char(2) || 'the activity of learning' || char(3) || 'a piece of research' || char(3) || 'a room in a house used for reading and working'), 1);
-- teacher /ˈtiːtʃər/ (UK /ˈtiːtʃə/) noun: 교사; 선생님
INSERT INTO engWordList VALUES (92781, 'teacher', 'y4h0acuQdMqDyZly' /* ˈtiːtʃər */, 'y4h0acuQdMqDyZk=' /* ˈtiːtʃə */,
    '92781' /* noun */,
    '교사' || char(3) || '선생님',
    '92781' /* plural */,
    'dGVhY2hlcnM=' /* teachers */,
    '92781' /* noun */,
    'a person whose job is to teach', 1);
-- today /təˈdeɪ/ (UK /təˈdeɪ/) noun: 오늘; 현재 | adverb: 오늘; 요즘
INSERT INTO engWordList VALUES (92782, 'today', 'dMmZy4hkZcmq' /* təˈdeɪ */, 'dMmZy4hkZcmq' /* təˈdeɪ */,
    '92782' || char(2) || '92785' /* noun, adverb */,
    ('오늘' || char(3) || '현재' || char(2) || '오늘' || char(3) || '요즘'),
    '',
    '',
    '92782' || char(2) || '92785' /* noun, adverb */,
    ('this day' || char(3) || 'the present period of time' || char(2) || 'on this day' || char(3) || 'at the present time'), 1);
-- tomorrow /təˈmɑːroʊ/ (UK /təˈmɒrəʊ/) noun: 내일 | adverb: 내일
INSERT INTO engWordList VALUES (92783, 'tomorrow', 'dMmZy4htyZHLkHJvyoo=' /* təˈmɑːroʊ */, 'dMmZy4htyZJyyZnKig==' /* təˈmɒrəʊ */,
    '92783' || char(2) || '92786' /* noun, adverb */,
    ('내일' || char(2) || '내일'),
    '',
    '',
    '92783' || char(2) || '92786' /* noun, adverb */,
    ('the day after today' || char(2) || 'on the day after today'), 1);
-- tree /triː/ (UK /triː/) noun: 나무
INSERT INTO engWordList VALUES (92784, 'tree', 'dHJpy5A=' /* triː */, 'dHJpy5A=' /* triː */,
    '92784' /* noun */,
    '나무',
    '92784' /* plural */,
    'dHJlZXM=' /* trees */,
    '92784' /* noun */,
    'a tall plant with a wooden trunk and branches', 1);
-- waiter /ˈweɪtər/ (UK /ˈweɪtə/) noun: 웨이터; 종업원
INSERT INTO engWordList VALUES (92785, 'waiter', 'y4h3ZcmqdMmZcg==' /* ˈweɪtər */, 'y4h3ZcmqdMmZ' /* ˈweɪtə */,
    '92785' /* noun */,
    '웨이터' || char(3) || '종업원',
    '92785' /* plural */,
    'd2FpdGVycw==' /* waiters */,
    '92785' /* noun */,
    'a person whose job is to serve food and drinks at the tables in a restaurant', 0);
-- water /ˈwɔːtər/ (UK /ˈwɔːtə/) noun: 물 | verb: 물을 주다
INSERT INTO engWordList VALUES (92786, 'water', 'y4h3yZTLkHTJmXI=' /* ˈwɔːtər */, 'y4h3yZTLkHTJmQ==' /* ˈwɔːtə */,
    '92786' || char(2) || '92787' /* noun, verb */,
    ('물' || char(2) || '물을 주다'),
    '92786' || char(2) || '92787' || char(2) || '92788' || char(2) || '92789' || char(2) || '92790' /* plural, past tense, past participle, present participle, third person singular */,
    'd2F0ZXJzAndhdGVyZWQCd2F0ZXJlZAJ3YXRlcmluZwJ3YXRlcnM=' /* waters, watered, watered, watering, waters */,
    '92786' || char(2) || '92787' /* noun, verb */,
    ('the clear liquid that falls as rain and fills rivers, lakes and seas' || char(2) || 'to pour water on plants or the ground'), 1);
-- well /wel/ (UK /wel/) adverb: 잘; 충분히 | adjective: 건강한 | interjection: 글쎄; 음 | noun: 우물 | verb: 솟아나다
INSERT INTO engWordList VALUES (92787, 'well', 'd2Vs' /* wel */, 'd2Vs' /* wel */,
    '92790' || char(2) || '92789' || char(2) || '92794' || char(2) || '92787' || char(2) || '92788' /* adverb, adjective, interjection, noun, verb */,
    ('잘' || char(3) || '충분히' || char(2) || '건강한' || char(2) || '글쎄' || char(3) || '음' || char(2) || '우물' || char(2) || '솟아나다'),
    '92792' || char(2) || '92793' || char(2) || '92787' /* comparative, superlative, plural */,
    'YmV0dGVyAmJlc3QCd2VsbHM=' /* better, best, wells */,
    '92790' || char(2) || '92789' || char(2) || '92794' || char(2) || '92787' || char(2) || '92788' /* adverb, adjective, interjection, noun, verb */,
    ('in a good or satisfactory way' || char(3) || 'thoroughly or completely' || char(2) || 'healthy' || char(2) || 'used to show surprise or to pause before saying something' || char(2) || 'a deep hole dug in the ground to get water or oil' || char(2) || '(of a liquid) to rise to the surface and start to flow'), 1);

-- ---------------------------------------------------------------- index words
-- Each row sits inside the block that MyDBHelper.loadIndex gives for its first two letters (Latin) or
-- first syllable (Hangul); ref_indexWordList links it to its entry.
-- [7668, 8155) prefix 'ap' (entry 26)
INSERT INTO indexWordList VALUES (7668, 'apology'); INSERT INTO ref_indexWordList VALUES (7668, 92751);
INSERT INTO indexWordList VALUES (7669, 'apple'); INSERT INTO ref_indexWordList VALUES (7669, 92752);
INSERT INTO indexWordList VALUES (7670, 'apply'); INSERT INTO ref_indexWordList VALUES (7670, 92753);
-- [9027, 9308) prefix 'at' (entry 30)
INSERT INTO indexWordList VALUES (9027, 'ate'); INSERT INTO ref_indexWordList VALUES (9027, 92759);
-- [9738, 13571) prefix 'ba' (entry 41)
INSERT INTO indexWordList VALUES (9738, 'bag'); INSERT INTO ref_indexWordList VALUES (9738, 92754);
-- [15533, 16905) prefix 'bi' (entry 45)
INSERT INTO indexWordList VALUES (15533, 'big'); INSERT INTO ref_indexWordList VALUES (15533, 92755);
-- [17419, 19030) prefix 'bo' (entry 48)
INSERT INTO indexWordList VALUES (17419, 'book'); INSERT INTO ref_indexWordList VALUES (17419, 92756);
-- [24478, 28897) prefix 'ch' (entry 62)
INSERT INTO indexWordList VALUES (24478, 'chaek'); INSERT INTO ref_indexWordList VALUES (24478, 1025); -- 책
INSERT INTO indexWordList VALUES (24479, 'chingu'); INSERT INTO ref_indexWordList VALUES (24479, 1026); -- 친구
-- [39107, 40844) prefix 'di' (entry 82)
INSERT INTO indexWordList VALUES (39107, 'dictionary'); INSERT INTO ref_indexWordList VALUES (39107, 92757);
-- [43030, 43521) prefix 'dr' (entry 87)
INSERT INTO indexWordList VALUES (43030, 'drink'); INSERT INTO ref_indexWordList VALUES (43030, 92758);
-- [44448, 44642) prefix 'ea' (entry 96)
INSERT INTO indexWordList VALUES (44448, 'eat'); INSERT INTO ref_indexWordList VALUES (44448, 92759);
INSERT INTO indexWordList VALUES (44449, 'eaten'); INSERT INTO ref_indexWordList VALUES (44449, 92759);
-- [46534, 47300) prefix 'en' (entry 109)
INSERT INTO indexWordList VALUES (46534, 'english'); INSERT INTO ref_indexWordList VALUES (46534, 92760);
-- [51484, 52115) prefix 'fa' (entry 124)
INSERT INTO indexWordList VALUES (51484, 'family'); INSERT INTO ref_indexWordList VALUES (51484, 92761);
-- [54567, 55067) prefix 'fr' (entry 134)
INSERT INTO indexWordList VALUES (54567, 'friend'); INSERT INTO ref_indexWordList VALUES (54567, 92762);
INSERT INTO indexWordList VALUES (54568, 'fruit'); INSERT INTO ref_indexWordList VALUES (54568, 92763);
-- [55379, 58180) prefix 'ga' (entry 142)
INSERT INTO indexWordList VALUES (55379, 'gabang'); INSERT INTO ref_indexWordList VALUES (55379, 1003); -- 가방
INSERT INTO indexWordList VALUES (55380, 'gada'); INSERT INTO ref_indexWordList VALUES (55380, 1002); -- 가다
INSERT INTO indexWordList VALUES (55381, 'gage'); INSERT INTO ref_indexWordList VALUES (55381, 1001); -- 가게
INSERT INTO indexWordList VALUES (55382, 'gajok'); INSERT INTO ref_indexWordList VALUES (55382, 1005); -- 가족
INSERT INTO indexWordList VALUES (55383, 'gasu'); INSERT INTO ref_indexWordList VALUES (55383, 1004); -- 가수
-- [62727, 64890) prefix 'go' (entry 152)
INSERT INTO indexWordList VALUES (62727, 'go'); INSERT INTO ref_indexWordList VALUES (62727, 92764);
INSERT INTO indexWordList VALUES (62728, 'gone'); INSERT INTO ref_indexWordList VALUES (62728, 92764);
INSERT INTO indexWordList VALUES (62729, 'gongbu'); INSERT INTO ref_indexWordList VALUES (62729, 1006); -- 공부
INSERT INTO indexWordList VALUES (62730, 'good'); INSERT INTO ref_indexWordList VALUES (62730, 92765);
-- [66898, 67968) prefix 'gw' (entry 156)
INSERT INTO indexWordList VALUES (66898, 'gwail'); INSERT INTO ref_indexWordList VALUES (66898, 1007); -- 과일
-- [69792, 72693) prefix 'ha' (entry 161)
INSERT INTO indexWordList VALUES (69792, 'hakgyo'); INSERT INTO ref_indexWordList VALUES (69792, 1028); -- 학교
INSERT INTO indexWordList VALUES (69793, 'haksaeng'); INSERT INTO ref_indexWordList VALUES (69793, 1029); -- 학생
INSERT INTO indexWordList VALUES (69794, 'hangugeo'); INSERT INTO ref_indexWordList VALUES (69794, 1031); -- 한국어
INSERT INTO indexWordList VALUES (69795, 'hanguk'); INSERT INTO ref_indexWordList VALUES (69795, 1030); -- 한국
-- [74515, 75933) prefix 'ho' (entry 168)
INSERT INTO indexWordList VALUES (74515, 'home'); INSERT INTO ref_indexWordList VALUES (74515, 92766);
INSERT INTO indexWordList VALUES (74516, 'house'); INSERT INTO ref_indexWordList VALUES (74516, 92767);
-- [84567, 87372) prefix 'ja' (entry 203)
INSERT INTO indexWordList VALUES (84567, 'jal'); INSERT INTO ref_indexWordList VALUES (84567, 1022); -- 잘
-- [90751, 92724) prefix 'ji' (entry 206)
INSERT INTO indexWordList VALUES (90751, 'jip'); INSERT INTO ref_indexWordList VALUES (90751, 1024); -- 집
-- [93046, 94268) prefix 'jo' (entry 208)
INSERT INTO indexWordList VALUES (93046, 'jota'); INSERT INTO ref_indexWordList VALUES (93046, 1023); -- 좋다
-- [96200, 96961) prefix 'ke' (entry 215)
INSERT INTO indexWordList VALUES (96200, 'keuda'); INSERT INTO ref_indexWordList VALUES (96200, 1027); -- 크다
-- [98390, 98741) prefix 'ko' (entry 223)
INSERT INTO indexWordList VALUES (98390, 'korea'); INSERT INTO ref_indexWordList VALUES (98390, 92768);
INSERT INTO indexWordList VALUES (98391, 'korean'); INSERT INTO ref_indexWordList VALUES (98391, 92769);
-- [100397, 101104) prefix 'li' (entry 234)
INSERT INTO indexWordList VALUES (100397, 'live'); INSERT INTO ref_indexWordList VALUES (100397, 92770);
-- [101105, 101805) prefix 'lo' (entry 236)
INSERT INTO indexWordList VALUES (101105, 'love'); INSERT INTO ref_indexWordList VALUES (101105, 92771);
-- [102082, 105262) prefix 'ma' (entry 244)
INSERT INTO indexWordList VALUES (102082, 'masida'); INSERT INTO ref_indexWordList VALUES (102082, 1010); -- 마시다
-- [105269, 106339) prefix 'me' (entry 248)
INSERT INTO indexWordList VALUES (105269, 'meokda'); INSERT INTO ref_indexWordList VALUES (105269, 1011); -- 먹다
-- [106341, 107945) prefix 'mi' (entry 251)
INSERT INTO indexWordList VALUES (106341, 'milk'); INSERT INTO ref_indexWordList VALUES (106341, 92772);
-- [109785, 111676) prefix 'mu' (entry 261)
INSERT INTO indexWordList VALUES (109785, 'mul'); INSERT INTO ref_indexWordList VALUES (109785, 1012); -- 물
-- [112078, 114047) prefix 'na' (entry 267)
INSERT INTO indexWordList VALUES (112078, 'naeil'); INSERT INTO ref_indexWordList VALUES (112078, 1009); -- 내일
INSERT INTO indexWordList VALUES (112079, 'namu'); INSERT INTO ref_indexWordList VALUES (112079, 1008); -- 나무
-- [118618, 118933) prefix 'on' (entry 296)
INSERT INTO indexWordList VALUES (118618, 'oneul'); INSERT INTO ref_indexWordList VALUES (118618, 1020); -- 오늘
-- [122314, 123668) prefix 'pe' (entry 313)
INSERT INTO indexWordList VALUES (122314, 'people'); INSERT INTO ref_indexWordList VALUES (122314, 92773);
INSERT INTO indexWordList VALUES (122315, 'person'); INSERT INTO ref_indexWordList VALUES (122315, 92773);
-- [134668, 138346) prefix 'sa' (entry 352)
INSERT INTO indexWordList VALUES (134668, 'sagwa'); INSERT INTO ref_indexWordList VALUES (134668, 1013); -- 사과
INSERT INTO indexWordList VALUES (134669, 'sagwanamu'); INSERT INTO ref_indexWordList VALUES (134669, 1014); -- 사과나무
INSERT INTO indexWordList VALUES (134670, 'sajeon'); INSERT INTO ref_indexWordList VALUES (134670, 1017); -- 사전
INSERT INTO indexWordList VALUES (134671, 'saram'); INSERT INTO ref_indexWordList VALUES (134671, 1015); -- 사람
INSERT INTO indexWordList VALUES (134672, 'sarang'); INSERT INTO ref_indexWordList VALUES (134672, 1016); -- 사랑
-- [138346, 139009) prefix 'sc' (entry 353)
INSERT INTO indexWordList VALUES (138346, 'school'); INSERT INTO ref_indexWordList VALUES (138346, 92774);
-- [139009, 142769) prefix 'se' (entry 354)
INSERT INTO indexWordList VALUES (139009, 'seonsaengnim'); INSERT INTO ref_indexWordList VALUES (139009, 1018); -- 선생님
-- [142770, 143557) prefix 'sh' (entry 356)
INSERT INTO indexWordList VALUES (142770, 'shop'); INSERT INTO ref_indexWordList VALUES (142770, 92775);
-- [143557, 146236) prefix 'si' (entry 357)
INSERT INTO indexWordList VALUES (143557, 'singer'); INSERT INTO ref_indexWordList VALUES (143557, 92776);
-- [150616, 151998) prefix 'st' (entry 367)
INSERT INTO indexWordList VALUES (150616, 'steady'); INSERT INTO ref_indexWordList VALUES (150616, 92777);
INSERT INTO indexWordList VALUES (150617, 'student'); INSERT INTO ref_indexWordList VALUES (150617, 92778);
INSERT INTO indexWordList VALUES (150618, 'studied'); INSERT INTO ref_indexWordList VALUES (150618, 92780);
INSERT INTO indexWordList VALUES (150619, 'studio'); INSERT INTO ref_indexWordList VALUES (150619, 92779);
INSERT INTO indexWordList VALUES (150620, 'study'); INSERT INTO ref_indexWordList VALUES (150620, 92780);
-- [156441, 157810) prefix 'te' (entry 379)
INSERT INTO indexWordList VALUES (156441, 'teacher'); INSERT INTO ref_indexWordList VALUES (156441, 92781);
-- [158870, 159916) prefix 'to' (entry 385)
INSERT INTO indexWordList VALUES (158870, 'today'); INSERT INTO ref_indexWordList VALUES (158870, 92782);
INSERT INTO indexWordList VALUES (158871, 'tomorrow'); INSERT INTO ref_indexWordList VALUES (158871, 92783);
-- [159916, 160867) prefix 'tr' (entry 386)
INSERT INTO indexWordList VALUES (159916, 'tree'); INSERT INTO ref_indexWordList VALUES (159916, 92784);
-- [166569, 166619) prefix 'uy' (entry 418)
INSERT INTO indexWordList VALUES (166569, 'uyu'); INSERT INTO ref_indexWordList VALUES (166569, 1021); -- 우유
-- [167755, 168931) prefix 'wa' (entry 434)
INSERT INTO indexWordList VALUES (167755, 'waiter'); INSERT INTO ref_indexWordList VALUES (167755, 92785);
INSERT INTO indexWordList VALUES (167756, 'water'); INSERT INTO ref_indexWordList VALUES (167756, 92786);
-- [168931, 169389) prefix 'we' (entry 435)
INSERT INTO indexWordList VALUES (168931, 'well'); INSERT INTO ref_indexWordList VALUES (168931, 92787);
INSERT INTO indexWordList VALUES (168932, 'went'); INSERT INTO ref_indexWordList VALUES (168932, 92764);
-- [172886, 175471) prefix 'ye' (entry 457)
INSERT INTO indexWordList VALUES (172886, 'yeongeo'); INSERT INTO ref_indexWordList VALUES (172886, 1019); -- 영어
-- [177506, 178427) first syllable below 각 (U+AC01): the entry zz (477) starts it
INSERT INTO indexWordList VALUES (177506, '가게'); INSERT INTO ref_indexWordList VALUES (177506, 1001);
INSERT INTO indexWordList VALUES (177507, '가다'); INSERT INTO ref_indexWordList VALUES (177507, 1002);
INSERT INTO indexWordList VALUES (177508, '가방'); INSERT INTO ref_indexWordList VALUES (177508, 1003);
INSERT INTO indexWordList VALUES (177509, '가수'); INSERT INTO ref_indexWordList VALUES (177509, 1004);
INSERT INTO indexWordList VALUES (177510, '가족'); INSERT INTO ref_indexWordList VALUES (177510, 1005);
-- [182854, 183796) first syllable from 곡 (U+ACE1, entry 485) to before 곶 (U+ACF6)
INSERT INTO indexWordList VALUES (182854, '공부'); INSERT INTO ref_indexWordList VALUES (182854, 1006);
-- [183796, 184357) first syllable from 곶 (U+ACF6, entry 486) to before 괄 (U+AD04)
INSERT INTO indexWordList VALUES (183796, '과일'); INSERT INTO ref_indexWordList VALUES (183796, 1007);
-- [189926, 190593) first syllable from 끊 (U+B04A, entry 495) to before 낙 (U+B099)
INSERT INTO indexWordList VALUES (189926, '나무'); INSERT INTO ref_indexWordList VALUES (189926, 1008);
-- [191383, 191972) first syllable from 납 (U+B0A9, entry 497) to before 넉 (U+B109)
INSERT INTO indexWordList VALUES (191383, '내일'); INSERT INTO ref_indexWordList VALUES (191383, 1009);
-- [199664, 200767) first syllable from 럼 (U+B7FC, entry 509) to before 막 (U+B9C9)
INSERT INTO indexWordList VALUES (199664, '마시다'); INSERT INTO ref_indexWordList VALUES (199664, 1010);
-- [201960, 202528) first syllable from 맨 (U+B9E8, entry 512) to before 멕 (U+BA55)
INSERT INTO indexWordList VALUES (201960, '먹다'); INSERT INTO ref_indexWordList VALUES (201960, 1011);
-- [204655, 205441) first syllable from 묵 (U+BB35, entry 516) to before 묽 (U+BB3D)
INSERT INTO indexWordList VALUES (204655, '물'); INSERT INTO ref_indexWordList VALUES (204655, 1012);
-- [214514, 215900) first syllable from 뽀 (U+BF40, entry 529) to before 삭 (U+C0AD)
INSERT INTO indexWordList VALUES (214514, '사과'); INSERT INTO ref_indexWordList VALUES (214514, 1013);
INSERT INTO indexWordList VALUES (214515, '사과나무'); INSERT INTO ref_indexWordList VALUES (214515, 1014);
INSERT INTO indexWordList VALUES (214516, '사람'); INSERT INTO ref_indexWordList VALUES (214516, 1015);
INSERT INTO indexWordList VALUES (214517, '사랑'); INSERT INTO ref_indexWordList VALUES (214517, 1016);
INSERT INTO indexWordList VALUES (214518, '사전'); INSERT INTO ref_indexWordList VALUES (214518, 1017);
-- [218242, 218817) first syllable from 섞 (U+C11E, entry 534) to before 섬 (U+C12C)
INSERT INTO indexWordList VALUES (218242, '선생님'); INSERT INTO ref_indexWordList VALUES (218242, 1018);
-- [231533, 232373) first syllable from 열 (U+C5F4, entry 553) to before 옆 (U+C606)
INSERT INTO indexWordList VALUES (231533, '영어'); INSERT INTO ref_indexWordList VALUES (231533, 1019);
-- [232373, 233266) first syllable from 옆 (U+C606, entry 554) to before 옥 (U+C625)
INSERT INTO indexWordList VALUES (232373, '오늘'); INSERT INTO ref_indexWordList VALUES (232373, 1020);
-- [234397, 235068) first syllable from 욕 (U+C695, entry 557) to before 욱 (U+C6B1)
INSERT INTO indexWordList VALUES (234397, '우유'); INSERT INTO ref_indexWordList VALUES (234397, 1021);
-- [241676, 242274) first syllable from 작 (U+C791, entry 565) to before 잠 (U+C7A0)
INSERT INTO indexWordList VALUES (241676, '잘'); INSERT INTO ref_indexWordList VALUES (241676, 1022);
-- [246997, 247525) first syllable from 족 (U+C871, entry 572) to before 죄 (U+C8C4)
INSERT INTO indexWordList VALUES (246997, '좋다'); INSERT INTO ref_indexWordList VALUES (246997, 1023);
-- [250613, 251127) first syllable from 짊 (U+C9CA, entry 577) to before 쪽 (U+CABD)
INSERT INTO indexWordList VALUES (250613, '집'); INSERT INTO ref_indexWordList VALUES (250613, 1024);
-- [251632, 252210) first syllable from 참 (U+CC38, entry 579) to before 척 (U+CC99)
INSERT INTO indexWordList VALUES (251632, '책'); INSERT INTO ref_indexWordList VALUES (251632, 1025);
-- [254010, 254525) first syllable from 춤 (U+CDA4, entry 583) to before 칠 (U+CE60)
INSERT INTO indexWordList VALUES (254010, '친구'); INSERT INTO ref_indexWordList VALUES (254010, 1026);
-- [255592, 256156) first syllable from 콤 (U+CF64, entry 586) to before 클 (U+D074)
INSERT INTO indexWordList VALUES (255592, '크다'); INSERT INTO ref_indexWordList VALUES (255592, 1027);
-- [261438, 262057) first syllable from 픽 (U+D53D, entry 596) to before 한 (U+D55C)
INSERT INTO indexWordList VALUES (261438, '학교'); INSERT INTO ref_indexWordList VALUES (261438, 1028);
INSERT INTO indexWordList VALUES (261439, '학생'); INSERT INTO ref_indexWordList VALUES (261439, 1029);
-- [262057, 262599) first syllable from 한 (U+D55C, entry 597) to before 핥 (U+D565)
INSERT INTO indexWordList VALUES (262057, '한국'); INSERT INTO ref_indexWordList VALUES (262057, 1030);
INSERT INTO indexWordList VALUES (262058, '한국어'); INSERT INTO ref_indexWordList VALUES (262058, 1031);

-- ---------------------------------------------------------------- example sentences
-- exampleList.explainOrder = number of the sense (counted over all parts of speech of the entry, from 1)
INSERT INTO sentenceList VALUES (1, 'I eat an apple every morning.', '64KY64qUIOunpOydvCDslYTsuagg7IKs6rO866W8IOuoueuKlOuLpC4='); -- 나는 매일 아침 사과를 먹는다.
INSERT INTO exampleList VALUES (1013, 1, 1); -- 사과 1
INSERT INTO exampleList VALUES (92752, 1, 1); -- apple 1
INSERT INTO exampleList VALUES (1011, 1, 1); -- 먹다 1
INSERT INTO exampleList VALUES (92759, 1, 1); -- eat 1
INSERT INTO sentenceList VALUES (2, 'She accepted my apology.', '6re464WA64qUIOuCtCDsgqzqs7zrpbwg67Cb7JWE65Ok7JiA64ukLg=='); -- 그녀는 내 사과를 받아들였다.
INSERT INTO exampleList VALUES (1013, 2, 2); -- 사과 2
INSERT INTO exampleList VALUES (92751, 2, 1); -- apology 1
INSERT INTO sentenceList VALUES (3, 'I apologized to my friend.', '64KY64qUIOy5nOq1rOyXkOqyjCDsgqzqs7ztlojri6Qu'); -- 나는 친구에게 사과했다.
INSERT INTO exampleList VALUES (1013, 3, 2); -- 사과 2
INSERT INTO exampleList VALUES (1026, 3, 1); -- 친구 1
INSERT INTO exampleList VALUES (92762, 3, 1); -- friend 1
INSERT INTO sentenceList VALUES (4, 'I love my family.', '64KY64qUIOyasOumrCDqsIDsobHsnYQg7IKs656R7ZWc64ukLg=='); -- 나는 우리 가족을 사랑한다.
INSERT INTO exampleList VALUES (1016, 4, 1); -- 사랑 1
INSERT INTO exampleList VALUES (1005, 4, 1); -- 가족 1
INSERT INTO exampleList VALUES (92771, 4, 2); -- love 2
INSERT INTO exampleList VALUES (92761, 4, 1); -- family 1
INSERT INTO sentenceList VALUES (5, 'The students go to school by bus.', '7ZWZ7IOd65Ok7J2AIOuyhOyKpOulvCDtg4Dqs6Ag7ZWZ6rWQ7JeQIOqwhOuLpC4='); -- 학생들은 버스를 타고 학교에 간다.
INSERT INTO exampleList VALUES (1029, 5, 1); -- 학생 1
INSERT INTO exampleList VALUES (1028, 5, 1); -- 학교 1
INSERT INTO exampleList VALUES (1002, 5, 1); -- 가다 1
INSERT INTO exampleList VALUES (92778, 5, 1); -- student 1
INSERT INTO exampleList VALUES (92774, 5, 1); -- school 1
INSERT INTO exampleList VALUES (92764, 5, 1); -- go 1
INSERT INTO sentenceList VALUES (6, 'I read a book at home.', '64KY64qUIOynkeyXkOyEnCDssYXsnYQg7J2964qU64ukLg=='); -- 나는 집에서 책을 읽는다.
INSERT INTO exampleList VALUES (1025, 6, 1); -- 책 1
INSERT INTO exampleList VALUES (1024, 6, 2); -- 집 2
INSERT INTO exampleList VALUES (92756, 6, 1); -- book 1
INSERT INTO exampleList VALUES (92766, 6, 1); -- home 1
INSERT INTO sentenceList VALUES (7, 'Can I have a glass of water?', '66y8IO2VnCDsnpQg7KO87Iuc6rKg7Ja07JqUPw=='); -- 물 한 잔 주시겠어요?
INSERT INTO exampleList VALUES (1012, 7, 1); -- 물 1
INSERT INTO exampleList VALUES (92786, 7, 1); -- water 1
INSERT INTO sentenceList VALUES (8, 'I study Korean every day.', '64KY64qUIOunpOydvCDtlZzqta3slrTrpbwg6rO167aA7ZWc64ukLg=='); -- 나는 매일 한국어를 공부한다.
INSERT INTO exampleList VALUES (1006, 8, 1); -- 공부 1
INSERT INTO exampleList VALUES (1031, 8, 1); -- 한국어 1
INSERT INTO exampleList VALUES (92780, 8, 1); -- study 1
INSERT INTO exampleList VALUES (92769, 8, 2); -- Korean 2
INSERT INTO sentenceList VALUES (9, 'My friend lives in Korea.', '64K0IOy5nOq1rOuKlCDtlZzqta3sl5Ag7IKw64ukLg=='); -- 내 친구는 한국에 산다.
INSERT INTO exampleList VALUES (1026, 9, 1); -- 친구 1
INSERT INTO exampleList VALUES (1030, 9, 1); -- 한국 1
INSERT INTO exampleList VALUES (92762, 9, 1); -- friend 1
INSERT INTO exampleList VALUES (92770, 9, 1); -- live 1
INSERT INTO exampleList VALUES (92768, 9, 1); -- Korea 1
INSERT INTO sentenceList VALUES (10, 'He speaks English well.', '6re464qUIOyYgeyWtOulvCDsnpjtlZzri6Qu'); -- 그는 영어를 잘한다.
INSERT INTO exampleList VALUES (1019, 10, 1); -- 영어 1
INSERT INTO exampleList VALUES (1022, 10, 1); -- 잘 1
INSERT INTO exampleList VALUES (92760, 10, 1); -- English 1
INSERT INTO exampleList VALUES (92787, 10, 1); -- well 1
INSERT INTO sentenceList VALUES (11, 'I don''t feel well today.', '64KY64qUIOyYpOuKmCDrqrjsnbQg7KKL7KeAIOyViuuLpC4='); -- 나는 오늘 몸이 좋지 않다.
INSERT INTO exampleList VALUES (1020, 11, 2); -- 오늘 2
INSERT INTO exampleList VALUES (92787, 11, 3); -- well 3
INSERT INTO exampleList VALUES (92782, 11, 3); -- today 3
INSERT INTO sentenceList VALUES (12, 'Let''s drink some milk.', '7Jqw7Jyg66W8IOyigCDrp4jsi5zsnpAu'); -- 우유를 좀 마시자.
INSERT INTO exampleList VALUES (1010, 12, 1); -- 마시다 1
INSERT INTO exampleList VALUES (1021, 12, 1); -- 우유 1
INSERT INTO exampleList VALUES (92758, 12, 1); -- drink 1
INSERT INTO exampleList VALUES (92772, 12, 1); -- milk 1
INSERT INTO sentenceList VALUES (13, 'The apple tree is big.', '6re4IOyCrOqzvOuCmOustOuKlCDtgazri6Qu'); -- 그 사과나무는 크다.
INSERT INTO exampleList VALUES (1014, 13, 1); -- 사과나무 1
INSERT INTO exampleList VALUES (1008, 13, 1); -- 나무 1
INSERT INTO exampleList VALUES (1027, 13, 1); -- 크다 1
INSERT INTO exampleList VALUES (92784, 13, 1); -- tree 1
INSERT INTO exampleList VALUES (92755, 13, 1); -- big 1
INSERT INTO sentenceList VALUES (14, 'She applied for the job.', '6re464WA64qUIOq3uCDsnbzsnpDrpqzsl5Ag7KeA7JuQ7ZaI64ukLg=='); -- 그녀는 그 일자리에 지원했다.
INSERT INTO exampleList VALUES (92753, 14, 1); -- apply 1
INSERT INTO sentenceList VALUES (15, 'I booked a table for two.', '64KY64qUIOuRkCDsgqzrnowg7J6Q66as66W8IOyYiOyVve2WiOuLpC4='); -- 나는 두 사람 자리를 예약했다.
INSERT INTO exampleList VALUES (92756, 15, 2); -- book 2
INSERT INTO sentenceList VALUES (16, 'See you tomorrow.', '64K07J28IOu0kOyalC4='); -- 내일 봐요.
INSERT INTO exampleList VALUES (1009, 16, 2); -- 내일 2
INSERT INTO exampleList VALUES (92783, 16, 2); -- tomorrow 2
INSERT INTO sentenceList VALUES (17, 'My teacher is a good person.', '7Jqw66asIOyEoOyDneuLmOydgCDsoovsnYAg7IKs656M7J2064ukLg=='); -- 우리 선생님은 좋은 사람이다.
INSERT INTO exampleList VALUES (1018, 17, 1); -- 선생님 1
INSERT INTO exampleList VALUES (1023, 17, 1); -- 좋다 1
INSERT INTO exampleList VALUES (1015, 17, 1); -- 사람 1
INSERT INTO exampleList VALUES (92781, 17, 1); -- teacher 1
INSERT INTO exampleList VALUES (92765, 17, 1); -- good 1
INSERT INTO exampleList VALUES (92773, 17, 1); -- person 1
INSERT INTO sentenceList VALUES (18, 'He went to the shop.', '6re464qUIOqwgOqyjOyXkCDqsJTri6Qu'); -- 그는 가게에 갔다.
INSERT INTO exampleList VALUES (1001, 18, 1); -- 가게 1
INSERT INTO exampleList VALUES (1002, 18, 1); -- 가다 1
INSERT INTO exampleList VALUES (92775, 18, 1); -- shop 1
INSERT INTO exampleList VALUES (92764, 18, 1); -- go 1
INSERT INTO sentenceList VALUES (19, 'She wants to be a singer.', '6re464WA64qUIOqwgOyImOqwgCDrkJjqs6Ag7Iu27Ja0IO2VnOuLpC4='); -- 그녀는 가수가 되고 싶어 한다.
INSERT INTO exampleList VALUES (1004, 19, 1); -- 가수 1
INSERT INTO exampleList VALUES (92776, 19, 1); -- singer 1
INSERT INTO sentenceList VALUES (20, 'This bag is heavy.', '7J20IOqwgOuwqeydgCDrrLTqsoHri6Qu'); -- 이 가방은 무겁다.
INSERT INTO exampleList VALUES (1003, 20, 1); -- 가방 1
INSERT INTO exampleList VALUES (92754, 20, 1); -- bag 1
INSERT INTO sentenceList VALUES (21, 'Look it up in the dictionary.', '7IKs7KCE7JeQ7IScIOywvuyVhOuztOyEuOyalC4='); -- 사전에서 찾아보세요.
INSERT INTO exampleList VALUES (1017, 21, 1); -- 사전 1
INSERT INTO exampleList VALUES (92757, 21, 1); -- dictionary 1
INSERT INTO sentenceList VALUES (22, 'Fruit is good for your health.', '6rO87J287J2AIOqxtOqwleyXkCDsoovri6Qu'); -- 과일은 건강에 좋다.
INSERT INTO exampleList VALUES (1007, 22, 1); -- 과일 1
INSERT INTO exampleList VALUES (1023, 22, 1); -- 좋다 1
INSERT INTO exampleList VALUES (92763, 22, 1); -- fruit 1
INSERT INTO exampleList VALUES (92765, 22, 1); -- good 1

-- ---------------------------------------------------------------- related Korean words
INSERT INTO relationList VALUES (1013, 1014); -- 사과 -> 사과나무
INSERT INTO relationList VALUES (1013, 1007); -- 사과 -> 과일
INSERT INTO relationList VALUES (1014, 1013); -- 사과나무 -> 사과
INSERT INTO relationList VALUES (1014, 1008); -- 사과나무 -> 나무
INSERT INTO relationList VALUES (1028, 1029); -- 학교 -> 학생
INSERT INTO relationList VALUES (1028, 1018); -- 학교 -> 선생님
INSERT INTO relationList VALUES (1028, 1006); -- 학교 -> 공부
INSERT INTO relationList VALUES (1029, 1028); -- 학생 -> 학교
INSERT INTO relationList VALUES (1029, 1006); -- 학생 -> 공부
INSERT INTO relationList VALUES (1005, 1024); -- 가족 -> 집
INSERT INTO relationList VALUES (1005, 1016); -- 가족 -> 사랑
INSERT INTO relationList VALUES (1012, 1010); -- 물 -> 마시다
INSERT INTO relationList VALUES (1012, 1021); -- 물 -> 우유
INSERT INTO relationList VALUES (1011, 1010); -- 먹다 -> 마시다
INSERT INTO relationList VALUES (1011, 1007); -- 먹다 -> 과일
INSERT INTO relationList VALUES (1030, 1031); -- 한국 -> 한국어
INSERT INTO relationList VALUES (1031, 1030); -- 한국어 -> 한국
INSERT INTO relationList VALUES (1031, 1019); -- 한국어 -> 영어
INSERT INTO relationList VALUES (1025, 1017); -- 책 -> 사전
INSERT INTO relationList VALUES (1025, 1006); -- 책 -> 공부
INSERT INTO relationList VALUES (1020, 1009); -- 오늘 -> 내일
INSERT INTO relationList VALUES (1009, 1020); -- 내일 -> 오늘
INSERT INTO relationList VALUES (1026, 1015); -- 친구 -> 사람
INSERT INTO relationList VALUES (92752, 1013); -- apple -> 사과
INSERT INTO relationList VALUES (92752, 1014); -- apple -> 사과나무
INSERT INTO relationList VALUES (92774, 1028); -- school -> 학교
INSERT INTO relationList VALUES (92774, 1029); -- school -> 학생
INSERT INTO relationList VALUES (92778, 1029); -- student -> 학생
INSERT INTO relationList VALUES (92778, 1028); -- student -> 학교
INSERT INTO relationList VALUES (92786, 1012); -- water -> 물
INSERT INTO relationList VALUES (92762, 1026); -- friend -> 친구
INSERT INTO relationList VALUES (92761, 1005); -- family -> 가족
INSERT INTO relationList VALUES (92756, 1025); -- book -> 책
INSERT INTO relationList VALUES (92780, 1006); -- study -> 공부

-- ---------------------------------------------------------------- ids of old favourites
INSERT INTO migrationList VALUES (101, 1013); -- 사과
INSERT INTO migrationList VALUES (102, 1028); -- 학교
INSERT INTO migrationList VALUES (95001, 92752); -- apple
COMMIT;
