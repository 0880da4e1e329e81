-- The game database. Rebuild assets/databases/test7.jet from it (see README):
--   rm -f src/main/assets/databases/test7.jet && sqlite3 src/main/assets/databases/test7.jet < src/main/db/test7.sql
CREATE TABLE STAGE (ID INTEGER PRIMARY KEY, TITLE TEXT, TITLE_AR TEXT, DESCRIPTION TEXT, DESCRIPTION_AR TEXT);
INSERT INTO STAGE VALUES
 (1, 'First steps', 'الخطوات الأولى', 'Short everyday words', 'كلمات قصيرة من الحياة اليومية'),
 (2, 'The house', 'البيت', 'Words of the home', 'كلمات البيت'),
 (3, 'Nature', 'الطبيعة', 'Sea, sky and mountains', 'البحر والسماء والجبال'),
 (4, 'The school', 'المدرسة', 'Books and lessons', 'الكتب والدروس'),
 (5, 'The city', 'المدينة', 'Streets and places', 'الشوارع والأماكن'),
 (6, 'Feelings', 'المشاعر', 'Joy, patience and courage', 'الفرح والصبر والشجاعة'),
 (7, 'Journeys', 'الرحلات', 'Long roads', 'طرق طويلة'),
 (8, 'Mastery', 'الإتقان', 'The longest words', 'أطول الكلمات');

CREATE TABLE LEVEL (ID INTEGER PRIMARY KEY, SIZE INTEGER);
WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 40)
INSERT INTO LEVEL SELECT i, CASE WHEN i <= 5 THEN 3 ELSE 4 END FROM n;

-- Level 1: games 1..5, one letter a cell, RANK = cell index row by row.
CREATE TABLE CELL (GAME_ID INTEGER, RANK INTEGER, VALUE_CHAR TEXT);
INSERT INTO CELL VALUES
 (1,0,'ق'),(1,1,'ل'),(1,2,'م'),(1,3,'ب'),(1,4,'ح'),(1,5,'ر'),(1,6,'ش'),(1,7,'م'),(1,8,'س'),
 (2,0,'ب'),(2,1,'ي'),(2,2,'ت'),(2,3,'ر'),(2,4,'م'),(2,5,'ق'),(2,6,'س'),(2,7,'ي'),(2,8,'ف'),
 (3,0,'ك'),(3,1,'ت'),(3,2,'ا'),(3,3,'أ'),(3,4,'ف'),(3,5,'ب'),(3,6,'س'),(3,7,'د'),(3,8,'م'),
 (4,0,'ع'),(4,1,'خ'),(4,2,'ع'),(4,3,'ي'),(4,4,'ب'),(4,5,'ل'),(4,6,'ن'),(4,7,'ز'),(4,8,'م'),
 (5,0,'ن'),(5,1,'و'),(5,2,'ر'),(5,3,'ن'),(5,4,'ه'),(5,5,'ر'),(5,6,'و'),(5,7,'ر'),(5,8,'د');

CREATE TABLE SUM (GAME_ID INTEGER, RANK INTEGER, VALUE_CHAR TEXT, VALUE_SYNONYM TEXT);
INSERT INTO SUM VALUES
 (1,0,'قلم','أداة الكتابة'),(1,1,'بحر','يم'),(1,2,'شمس','نجم النهار'),
 (2,0,'بيت','منزل'),(2,1,'قمر','بدر'),(2,2,'سيف','حسام'),
 (3,0,'كتاب','سفر'),(3,1,'أسد','ليث'),(3,2,'فم','ثغر'),
 (4,0,'عين','أداة النظر'),(4,1,'خبز','عيش'),(4,2,'علم','معرفة'),
 (5,0,'نور','ضياء'),(5,1,'نهر','جدول'),(5,2,'ورد','زهر');

-- SOLUTIONk: the path of the k-th word (by RANK), two digits a cell.
-- In game 5, 'نور' can also be traced along cells 3, 6, 7.
CREATE TABLE SOLUTION1 (GAME INTEGER, SEQUENCE TEXT);
CREATE TABLE SOLUTION2 (GAME INTEGER, SEQUENCE TEXT);
CREATE TABLE SOLUTION3 (GAME INTEGER, SEQUENCE TEXT);
INSERT INTO SOLUTION1 VALUES (1,'000102'),(2,'000102'),(3,'00010205'),(4,'000306'),(5,'000102');
INSERT INTO SOLUTION2 VALUES (1,'030405'),(2,'050403'),(3,'030607'),(4,'010407'),(5,'030405');
INSERT INTO SOLUTION3 VALUES (1,'060708'),(2,'060708'),(3,'0408'),(4,'020508'),(5,'060708');

-- The pool of generated grids: COMPLEXITY 1 serves stages 1..4, COMPLEXITY 4 stages 4..8.
CREATE TABLE DICTIONAIRE_SYN (WORD TEXT, SYNONYM TEXT, COMPLEXITY INTEGER, SIZE INTEGER);
INSERT INTO DICTIONAIRE_SYN (WORD, SYNONYM, COMPLEXITY) VALUES
 ('يد','كف',1),('فم','ثغر',1),('أخ','شقيق',1),
 ('حب','ود',4),('عم','أخو الأب',4),('جد','أبو الأب',4),
 ('قلم','أداة الكتابة',1),('بحر','يم',1),('شمس','نجم النهار',1),('بيت','منزل',1),('قمر','بدر',1),('سيف','حسام',1),
 ('أسد','ليث',4),('نهر','جدول',4),('جبل','طود',4),('صبر','تحمل',4),('علم','معرفة',4),
 ('كتاب','سفر',1),('طريق','سبيل',1),('عصير','شراب الفاكهة',1),
 ('فؤاد','قلب',4),('سلام','أمن',4),('كريم','جواد',4),
 ('حديقة','بستان',1),('مدرسة','دار العلم',1),('عصفور','طائر صغير',1),
 ('سعادة','فرح',4),('شجاعة','إقدام',4),('صداقة','مودة',4),
 ('برتقال','فاكهة',1),('مستشفى','دار العلاج',1),('امتحان','اختبار',1),
 ('اجتماع','لقاء',4),('انتصار','فوز',4),('احتفال','عيد',4),
 ('ابتسامة','بسمة',1),('استراحة','راحة',1),('استقبال','ترحيب',1),
 ('استقلال','حرية',4),('استغفار','طلب المغفرة',4),('مسؤولية','تبعة',4),
 ('مستشفيات','دور العلاج',1),
 ('استعدادات','تحضيرات',1);
UPDATE DICTIONAIRE_SYN SET SIZE = length(WORD);

CREATE TABLE LEVEL_NUMBER (LEVEL_ID INTEGER, NUMBER INTEGER);
WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 40)
INSERT INTO LEVEL_NUMBER SELECT i, i FROM n UNION ALL SELECT i, i * 2 + 1 FROM n UNION ALL SELECT i, i * 3 + 2 FROM n;

CREATE TABLE LEVEL_NUMBER_MULTIPLAYER (LEVEL_ID INTEGER, NUMBER INTEGER);
WITH RECURSIVE n(i) AS (SELECT 5 UNION ALL SELECT i + 5 FROM n WHERE i < 190)
INSERT INTO LEVEL_NUMBER_MULTIPLAYER SELECT i, i FROM n UNION ALL SELECT i, i + 7 FROM n UNION ALL SELECT i, i * 2 FROM n;
